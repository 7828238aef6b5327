package app.autofill;

import android.view.ViewStructure;

public final class ViewStructureHelper {
    public static final ViewStructureHelper INSTANCE;

    private ViewStructureHelper() {
    }

    /**
     * Returns the index of the first newly added child, which is the first index to pass to
     * createChild.
     */
    public final int addChildren(ViewStructure structure, int count) {
        return structure.addChildCount(count);
    }

    /**
     * index must fall within the child count already reserved on structure.
     */
    public final ViewStructure createChild(ViewStructure structure, int index) {
        ViewStructure child = structure.newChild(index);
        return child;
    }

    public final void setDimensions(ViewStructure structure, int left, int top, int scrollX, int scrollY, int width, int height) {
        structure.setDimens(left, top, scrollX, scrollY, width, height);
    }

    public final void setStructureId(ViewStructure structure, int id, String packageName, String typeName, String entryName) {
        structure.setId(id, packageName, typeName, entryName);
    }

    static {
        // The single shared instance; the private constructor prevents others.
        ViewStructureHelper instance = new ViewStructureHelper();
        INSTANCE = instance;
    }
}

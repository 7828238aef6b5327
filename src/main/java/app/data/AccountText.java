package app.data;

import java.util.Objects;

/**
 * Holds either text or bytes, never both; type records which one is set, 0 for text and 1 for
 * bytes.
 */
public class AccountText {
    private final String text;
    private final byte[] bytes;

    private final DataAccessor[] accessors;
    private final int type;

    public AccountText(String text, DataAccessor[] accessors) {
        this.text = text;
        this.bytes = null;
        this.accessors = accessors;
        this.type = 0;
    }

    /**
     * Throws IllegalStateException when a getter is called for the other kind of content, so a
     * byte-backed instance cannot return its null text.
     */
    private void checkType(int requestedType) {
        if (requestedType != type) {
            String message = "Wrong data accessor type detected. " + typeName(type) +
                    " expected, but got " + typeName(requestedType);

            throw new IllegalStateException(message);
        }
    }

    private String typeName(int typeValue) {
        switch (typeValue) {
            case 0:
                return "String";
            case 1:
                return "ArrayBuffer";
        }

        return "Unknown";
    }

    public String getText() {
        checkType(0);
        return text;
    }

    /**
     * Unlike the text constructor, this one rejects a null array up front.
     */
    public AccountText(byte[] bytes, DataAccessor[] accessors) {
        Objects.requireNonNull(bytes);
        this.bytes = bytes;
        this.text = null;
        this.accessors = accessors;
        this.type = 1;
    }

}

package chart;

/**
 * A labelled chart entry: its text, picture and colour resources.
 */
public class ChartEntry {
    public final int textRes;
    public final int drawableRes;
    public final int colorRes;

    public ChartEntry(int textRes, int drawableRes, int colorRes) {
        this.textRes = textRes;
        this.drawableRes = drawableRes;
        this.colorRes = colorRes;
    }
}

package chart;

/**
 * One slice of the category pie: its share of the total in percent and its colour.
 */
public class ChartSlice {
    private float percent;
    private int color;

    public float getPercent() {
        return percent;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}

/**
 * Holds a view origin that follows a point across a map of the given size. Every field is static,
 * so all instances share one position and each constructor call overwrites it. For example, with
 * marginX 88 and width 500, follow(100, y) sets x to 12, and follow(50, y) leaves x unchanged.
 */
class Bounds {
    static int x;
    static int y;
    static int marginX;
    static int marginY;
    static int width;
    static int height;

    static int moved = 0;

    public Bounds(int initX, int initY, int initRangeX, int initRangeY, int mapWidth, int mapHeight) {
        x = initX;
        y = initY;
        marginX = initRangeX;
        marginY = initRangeY;
        width = mapWidth;
        height = mapHeight;
    }

    public void setPosition(int X, int Y) {
        x = X;
        y = Y;
    }

    public void follow(int X, int Y) {
        if ((X > marginX) && (X < (width - marginX)))
            x = X - marginX;
        if ((Y > marginY) && (Y < (height - marginY)))
            y = Y - marginY;
}

}

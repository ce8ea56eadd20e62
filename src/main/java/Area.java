//collision area
class Area{
    int x=0;
    int y=0;
    int width=0;
    int height=0;

    //area definition
    public void set(int X, int Y, int W, int H) {
        // Overwrites all four fields with the given values, with no range checks.
        x = X;
        y = Y;
        width = W;
        height = H;
    }
}

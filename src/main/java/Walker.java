//walking variables
class Walker{

    int x=0;
    int y=0;
    int direction=0;
    int limitX=0;
    int offsetX=0;
    int offsetY=0;
    int hitTimer=0;
    int frame=0;

    int width=0;
    int height=0;
    int chaseTimer=0;
    
    boolean hit=false;

    /**
     * Defaults to 4, and reset does not change it. The move method uses its amount argument
     * instead of this field.
     */
    int speed = 4;


    boolean dead = false;


    //definition of paramaters
   public void reset(int X, int Y, int face, int minX, int W, int H, int chaseTime)
   {
    // reset clears dead and hit but leaves hitTimer, frame, offsets and speed unchanged.
    x=X;
    y=Y;
    direction=face;
    limitX=minX;
    width=W;
    height=H;
    chaseTimer=chaseTime;
    dead= false;
    hit=false;
   }

   //move by amount in the current direction
   public void move(int amount)
   {
    // 0 decreases x, 1 increases x, 2 decreases y and 3 increases y. Any other direction moves
    // nothing.
    switch(direction)
    {
        case 0:
            x-=amount;
            break;
        case 1:
            x+=amount;
            break;
        case 2:
            y-=amount;
            break;
        case 3:
            y+=amount;
            break;            
    }
        // The frame alternates between 0 and 1 on every call, even when the position does not
        // change.
        if(frame==0)
            frame=1;
        else
            frame=0;
    }
}

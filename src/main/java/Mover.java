//movement variables
class Mover{

    int x=0;
    int y=0;
    int width=0;
    int height=0;
    int direction=0;
    int speed=0;
    int state=0;
    /**
     * Lives start at 3, and reset does not restore them.
     */
    int lives=3;
    int offsetX=0;
    int offsetY=0;
    int frame=0;
    int hurtTimer=0;
    int character=0;
    
    boolean hurt=false;

    //definition of paramaters
   public void reset(int X, int Y, int face, int startState, int moveSpeed, int W, int H)
   {
    x=X;
    y=Y;
    direction=face;
    state=startState;
    speed=moveSpeed;
    width=W;
    height=H;
    // reset clears the hurt flag and timer but leaves lives, frame, offsets and character
    // unchanged.
    hurt=false;
    hurtTimer=0;
   }

   //move by speed in the current direction
   public void move()
   {
    // 0 decreases x, 1 increases x, 2 decreases y and 3 increases y. Any other direction leaves
    // the position unchanged, but the frame still toggles.
    switch(direction)
    {
        case 0:
            x-=speed;
            break;
        case 1:
            x+=speed;
            break;
        case 2:
            y-=speed;
            break;
        case 3:
            y+=speed;
            break;
    }
        // The frame alternates between 0 and 1 on every move call.
        if(frame==0)
            frame=1;
        else
            frame=0;
    }
}

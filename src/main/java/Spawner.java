//spawning variables
class Spawner{

    int x=0;
    int y=0;
    int kind=0;
    int speed=0;
    int frame=0;
    int positionIndex=0;
    
    boolean found=false;

    //reset paramaters
   void reset(int X, int Y, int type, int moveSpeed, int index)
   {
    // Besides copying the arguments, reset sets frame to 0 and clears found.
    x=X;
    y=Y;
    kind=type;
    speed=moveSpeed;
    positionIndex=index;
    frame=0;
    found=false;
   }
}

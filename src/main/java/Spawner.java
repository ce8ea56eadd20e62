//spawning variables
class Spawner{

    int x=0;
    int y=0;
    int kind=0;
    int speed=0;
    int timer=0;
    int range=0;
    
    boolean active=false;

    //reset paramaters
   void reset(int X, int Y, int type, int moveSpeed, int distance)
   {
    x=X;
    y=Y;
    kind=type;
    speed=moveSpeed;
    range=distance;
    timer=0;
    active=false;
   }
}

//walking variables
class Walker{

    int x=0;
    int y=0;
    int direction=0;
    int limitX=0;
    int offsetX=0;
    int offsetY=0;
    int counter=0;
    int frame=0;

    int limitY=0;
    int steps=0;
    int delay=0;
    
    boolean blocked=false;

    int speed = 4;


    boolean turned = false;


    //definition of paramaters
   public void setup(int X, int Y, int face, int minX, int minY, int stepsX, int wait)
   {
    x=X;
    y=Y;
    direction=face;
    limitX=minX;
    limitY=minY;
    steps=stepsX;
    delay=wait;
    turned= false;
    blocked=false;
   }

   //move by amount in the current direction
   public void step(int amount)
   {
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
        if(frame==0)
            frame=1;
        else
            frame=0;
    }
}

/*
 * Computes the direction from one point to another as an angle in degrees in [0, 360), measured
 * from the +x axis and growing towards +y. Axis-aligned pairs are handled directly; the others use
 * atan2 on positive differences and are shifted into their quadrant.
 */
package com.sylato.calvanix.view;

public class RotateDegrees {
	
	
	public static float getDegrees(Point op, Point tp)   
    {   
        float degree = 0;   
        float ax = op.getX();   
        float ay = op.getY();   
          
        float bx = tp.getX();   
        float by = tp.getY();   
      
        // Vertical case: 90 when tp has the larger y, otherwise 270, which also covers identical
        // points.
        if(ax == bx)   
        {   
            if(by > ay)   
                degree = 90;   
            else  
                degree = 270;    
        }   
        else if(ay == by)   
        {   
            if(ax > bx)   
                degree = 180;   
            else  
                degree = 0;    
              
        }   
        else  
        {   
            // Examples from op (0,0): tp (1,1) gives 45, (-1,1) gives 180 − 45 = 135, (-1,-1)
            // gives 180 + 45 = 225, and (1,-1) gives 360 − 45 = 315.
            if(ax > bx)   
            {   
                if(ay > by)   
                {   
                    degree = 180 + (float) (Math.atan2((ay - by), (ax - bx)) * 180 / Math.PI);   
                }   
                else  
                {   
                    degree = 180 - (float) (Math.atan2((by - ay), (ax - bx)) * 180 / Math.PI);   
                }   
            }   
            else  
            {   
                if(ay > by)   
                {   
                    degree = 360 - (float) (Math.atan2((ay - by), (bx - ax)) * 180 / Math.PI);   
                }   
                else  
                {   
                    degree = (float) (Math.atan2((by - ay), (bx - ax))* 180 / Math.PI);   
                }   
            }   
        }   
      
        return degree;   
    }   
}

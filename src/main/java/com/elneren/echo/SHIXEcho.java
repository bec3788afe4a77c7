/*
 * Binds the native echo canceller on class load; a load failure is only printed, so later native
 * calls throw UnsatisfiedLinkError.
 */
package com.elneren.echo;

class SHIXEcho{  
	
	
	
    static {    
    	try {
            System.loadLibrary("Echo");    
        }  catch (Throwable e) {
			e.printStackTrace();
		}
    } 
	   public native static int    open(int debug);
	    public native static int    openInit(int frame_size, int delay_len, int output_sr);
	    public native static int    DataEcho(short[] icapture, short[] windata_cache, short[] jencode,int mtype);
	    public native static void Reset();

}

/*
 * Per-pixel color arithmetic on packed 32-bit ARGB ints, with alpha in the top byte and then red,
 * green and blue, all in static methods with no shared state. Most methods unpack the four 8-bit
 * channels with shifts and masks, change each one, and pack them back. blend and mix instead work
 * on the red/blue and alpha/green channel pairs at once, using 0x00ff00ff-style masks. ImageUtils
 * calls blend and overlay for each pixel of a row. generateNoise builds a grid that turbulence
 * samples through smoothNoise, and the converters map colors to packed HSV or to a four-element
 * AYCbCr array and back.
 */
package com.priberio.filtering.imageProcess;

import java.util.Random;

public class ColorUtils {

	/**
	 * Returns c2 + (c1 - c2) * v / 256 for each channel, so a weight of 255 gives nearly c1. Only
	 * the low byte of value256 is used, so 256 wraps to 0. Example: reds 200 and 100 with weight
	 * 128 give (100*128>>8)+100 = 150.
	 */
	public static final int blend(int c1, int c2, int value256) 
    {
    	int v1 = value256 & 0xFF;
    	
        int c1_RB = c1 & 0x00ff00ff;
        int c2_RB = c2 & 0x00ff00ff;

        int c1_AG = (c1 >>> 8) & 0x00ff00ff;
        int c2_AG = (c2 & 0xff00ff00) >>> 8;

        int rb = ((c1_RB - c2_RB) * v1 >> 8) + c2_RB;
        rb &= 0x00ff00ff;
        
        // The difference sits in the low byte of each 16-bit lane, so multiplying by v1 (at most
        // 255) both scales it and moves it back into the alpha/green positions without a separate
        // shift.
        int ag = (c1_AG - c2_AG) * v1 + (c2 & 0xff00ff00);
        ag &= 0xff00ff00;
        
        int result = ag | rb;
        
        return result;
    }
	
	public static int darker(int c, int nFactor)
	{
		int a = (c >> 24) & 0xff;
        int r = (c >> 16) & 0xff;
        int g = (c >>  8) & 0xff;
        int b = (c >>  0) & 0xff;
        
        // nFactor is a percentage, and each channel is floored at 1, so a 0 channel becomes 1.
        // Example: nFactor 20 turns r=100 into 80.
        r = Math.max(1, ((100-nFactor) * r) / 100);
        g = Math.max(1, ((100-nFactor) * g) / 100);
        b = Math.max(1, ((100-nFactor) * b) / 100);
        
        return a << 24 | r << 16 | g << 8 | b << 0;
	}
	
	public static int lighter(int c, int nFactor)
	{
		int a = (c >> 24) & 0xff;
        int r = (c >> 16) & 0xff;
        int g = (c >>  8) & 0xff;
        int b = (c >>  0) & 0xff;
        
        // Capped at 255. Example: nFactor 50 turns 200 into 300, which is clamped to 255.
        r = Math.min(255, ((nFactor + 100) * r) / 100);
        g = Math.min(255, ((nFactor + 100) * g) / 100);
        b = Math.min(255, ((nFactor + 100) * b) / 100);
        
        return a << 24 | r << 16 | g << 8 | b << 0;
	}
	
	public static int invert(int c)
	{
		int a = (c >> 24) & 0xff;
        int r = (c >> 16) & 0xff;
        int g = (c >>  8) & 0xff;
        int b = (c >>  0) & 0xff;
        
        r = 255 - r;
        g = 255 - g;
        b = 255 - b;
        
        return a << 24 | r << 16 | g << 8 | b << 0;
	}
	
	public static int overlay(int c1, int c2, BlendMode blendMode)
	{
		 int a1 = (c1 >> 24) & 0xff;
	     int r1 = (c1 >> 16) & 0xff;
	     int g1 = (c1 >>  8) & 0xff;
	     int b1 = (c1 >>  0) & 0xff;
	     
	    int a2 = (c2 >> 24) & 0xff;
	    int r2 = (c2 >> 16) & 0xff;
	    int g2 = (c2 >>  8) & 0xff;
	    int b2 = (c2 >>  0) & 0xff;
	    
	    // In the default case the overlay's alpha is the weight, so an opaque c2 (a2=255) replaces
	    // c1 almost entirely, and a2=0 keeps c1.
	    int v2 = a2 & 0xff;
    	int v1 = 255 - v2;
	
		// MULTIPLY, SCREEN and OVERLAY keep c1's alpha, and they leave c1's channel unchanged
		// wherever c2 is fully transparent.
		switch (blendMode)
		{
			case MULTIPLY: 
				 r1 = a2>0 ? r1 * r2 >> 8 : r1; 
				 g1 = a2>0 ? g1 * g2 >> 8 : g1; 
				 b1 = a2>0 ? b1 * b2 >> 8 : b1;
				 return a1 << 24 | r1 << 16 | g1 << 8 | b1 << 0;
			
			case SCREEN:
				r1 = a2>0 ? 255 - (((255 - r1) * (255 - r2)) >> 8) : r1;
				g1 = a2>0 ? 255 - (((255 - g1) * (255 - g2)) >> 8) : g1;
				b1 = a2>0 ? 255 - (((255 - b1) * (255 - b2)) >> 8) : b1; 
				return a1 << 24 | r1 << 16 | g1 << 8 | b1 << 0;
			
			case OVERLAY: 
				// Below or at 128 the overlay channel multiplies, and above 128 it screens.
				// Example: r2=64 and r1=200 give 64*2*200>>8 = 100.
				r1 = (r2<=128) ? (a2>0 ? 	r2 * 2 * r1 >> 8 : r1 ) :  
						     	    (a2>0 ? 255 - ((255 - (r2 - 128) * 2) * (255 - r1) >> 8) : r1);
				g1 = (g2<=128) ? (a2>0 ? 	g2 * 2 * g1 >> 8 : g1 ) :  
							    (a2>0 ? 255 - ((255 - (g2 - 128) * 2) * (255 - g1) >> 8) : g1);
				b1 = (b2<=128) ? (a2>0 ? 	b2 * 2 * b1 >> 8 : b1 ) :  
								(a2>0 ? 255 - ((255 - (b2 - 128) * 2) * (255 - b1) >> 8) : b1);
				return a1 << 24 | r1 << 16 | g1 << 8 | b1 << 0;
			
			default: // same as normal blend
				a1 = a1 * v1 + a2 * v2 >> 8;
				r1 = r1 * v1 + r2 * v2 >> 8;
				g1 = g1 * v1 + g2 * v2 >> 8;
				b1 = b1 * v1 + b2 * v2 >> 8;
				return a1 << 24 | r1 << 16 | g1 << 8 | b1 << 0;
		}
	}
	
	
	/**
	 * Mix a two part vector in a <code>int</code>.
	 * @param c1
	 * @param c2
	 * @return an int containing two mixed parts.
	 */
	public static int mix(int c1, int c2)
	{
		// Each 8-bit channel sum is at most 510 and fits in the 8-bit gap above it. After the
		// shift, the mask drops the bit that slides in from the next channel. Example: reds 10 and
		// 21 give 31>>1 = 15.
		int c_RB = (c1&0x00ff00ff)+(c2&0x00ff00ff);
		c_RB >>= 1; 
		c_RB &= 0x00ff00ff;
		
		// The alpha/green pairs are halved before adding, because their sum would overflow past
		// the int's top bit.
		int c_AG = ((c1&0xff00ff00)>>>1)+((c2&0xff00ff00)>>>1);
		c_AG &= 0xff00ff00;
		
		int result = c_RB | c_AG;
		return result;
	}
	
	/**
	 * Mix a four part vector in a <code>int</code>.
	 * @param c1
	 * @param c2
	 * @param c3
	 * @param c4
	 * @return an int containing four mixed parts.
	 */
	public static int mix(int c1, int c2, int c3, int c4)
	{
		// Four channel sums reach at most 1020 and still fit the 8-bit gap. The shift by 2
		// averages them.
		int c_RB = (c1&0x00ff00ff)+(c2&0x00ff00ff)+(c3&0x00ff00ff)+(c4&0x00ff00ff);
		c_RB >>= 2; 
		c_RB &= 0x00ff00ff;
		
		int c_AG = ((c1&0xff00ff00)>>>2)+((c2&0xff00ff00)>>>2)+((c3&0xff00ff00)>>>2)+((c4&0xff00ff00)>>>2);
		c_AG &= 0xff00ff00;
		
		int result = c_RB | c_AG;
		return result;
	}
	
	public static int argbLevels(int aFactor, int rFactor, int gFactor, int bFactor, int pixel) {
		int a = (pixel >> 24) & 0xff;
		int r = (pixel >> 16) & 0xff;
		int g = (pixel >>  8) & 0xff;
		int b = (pixel >>  0) & 0xff;
		
		a = addFactorToChannel(aFactor, a);
		r = addFactorToChannel(rFactor, r);
		g = addFactorToChannel(gFactor, g);
		b = addFactorToChannel(bFactor, b);
		
		return a << 24 | r << 16 | g << 8 | b << 0;
	}
	
	private static int addFactorToChannel(int factor, int channel) {
		int result;
		// factor is a signed percentage, clamped to 0..255. Example: -50 turns 200 into 100, and
		// +50 turns 200 into 255.
		if (factor > 0) {
			result = Math.min(255, ((factor + 100) * channel) / 100);
		} else {
			result = Math.max(0, ((factor + 100) * channel) / 100);
		}
		return result;
	}
	
	public static int randomNoise(int pixel) {
		return 0;
	}
	
	public static int turbulence(double[][] noise, int x, int y, int size) {
	    double value = 0;

	    // initSize must be at least 1. With 0 the loop is skipped and the division by initSize
	    // throws.
	    final int initSize = size;
	    int WIDTH = noise[0].length;
	    int HEIGHT = noise.length;
	    
	    while(size >= 1) {
	    	// Sizes halve down to 1, and each octave is weighted by its size, so coarser samples
	    	// count for more.
	    	value += smoothNoise(x / size, y / size, noise, WIDTH, HEIGHT) * size;
	        size /= 2.0;
	    }

	    return (int) (value * 128) / initSize;
	}
	
	public static double[][] generateNoise(int WIDTH, int HEIGHT) {
		double[][] noise = new double[HEIGHT][WIDTH];
	    Random rand = new Random();
	    for ( int y=0; y < HEIGHT; y++ ) {
	        for (int x=0; x < WIDTH; x++ ) {
	            // Each value is a multiple of 1/32768 in [0, 1). The grid is indexed
	            // [row][column].
	            noise[y][x] = rand.nextInt(32768) % 32768/32768.0;
	        }
	    }
	    return noise;
	}
	
	public static double smoothNoise(int x, int y, double[][] noise, int WIDTH, int HEIGHT) {
	   //weights for the interpolation
	   int fractX = x - (int)x;
	   int fractY = y - (int)y;

	   //wrap around
	   int x1 = ((int)x + WIDTH) % WIDTH;
	   // Adding the size before the modulo wraps coordinates down to minus the size back into the
	   // grid.
	   int y1 = ((int)y + HEIGHT) % HEIGHT;

	   //neighbor values
	   int x2 = (x1 + WIDTH - 1) % WIDTH;
	   // The neighbor is one step left or up, wrapping from index 0 to the last index.
	   int y2 = (y1 + HEIGHT - 1) % HEIGHT;

	   //smooth the noise with bilinear interpolation
	   double value = 0.0;
	   value += fractX * fractY * noise[y1][x1];
	   value += (1 - fractX) * fractY * noise[y1][x2];
	   value += fractX * (1 - fractY) * noise[y2][x1];
	   value += (1 - fractX) * (1 - fractY) * noise[y2][x2];
	   return value;
	}
	
	public static int RGBtoHSV(int c){
		
		int a = (c >> 24) & 0xff;
        int r = (c >> 16) & 0xff;
        int g = (c >>  8) & 0xff;
        int b = (c >>  0) & 0xff;
		
       int H = 0, S, V;
       int var_Min = Math.min(r, Math.min(g, b));
       int var_Max = Math.max(r, Math.max(g, b));
       int del_Max = var_Max - var_Min; 
  
       V = var_Max;

        // A gray pixel has no hue, and this branch also avoids dividing by a zero del_Max.
        if ( del_Max == 0 )                     
        {
          H = 0;          
          S = 0;
        }
        else                                    
        {
          // H, S and V are each scaled to 0..255 and packed into the red, green and blue bytes,
          // and alpha is kept. Example: pure red gives H=0, S=255, V=255.
          S = (int) (255.0 * del_Max / var_Max);

          double del_R = ( ( ( var_Max - r ) / 6.0 ) + ( del_Max / 2.0 ) ) / del_Max;
          double del_G = ( ( ( var_Max - g ) / 6.0 ) + ( del_Max / 2.0 ) ) / del_Max;
          double del_B = ( ( ( var_Max - b ) / 6.0 ) + ( del_Max / 2.0 ) ) / del_Max;

          double h = 0;
          if      ( r == var_Max ) h = del_B - del_G;
          else if ( g == var_Max ) h = ( 1.0 / 3 ) + del_R - del_B;
          else if ( b == var_Max ) h = ( 2.0 / 3 ) + del_G - del_R;

          // Wraps the hue back into 0..1.
          if ( h < 0 ) h += 1;
          if ( h > 1 ) h -= 1;
          H = (int) (h * 255);
        }
        
        return a << 24 | H << 16 | S << 8 | V<<0;
	}
	
	
  /* converts input ARGB =(a,r,g,b) into AYCbCr =(a,y,u,v) */

        public static final void ARGB2AYCbCr(int argb, int[] result) {

                       // The unsigned shift leaves only alpha, so no mask is needed.
                       int a= (argb>>>24);
                int r= (argb>>16) & 0xff;  //r
                int g= (argb>>8) & 0xff;   //g
                int b= (argb ) & 0xff;     //b

               result[0] = a;
               // The weights sum to 256, so white gives Y=255. Adding 32768 (128*256) centers Cb
               // and Cr on 128: white gives Cb = 32768>>8 = 128. The result array must hold at
               // least four elements.
               result[1] =( (r*77+ g*150+ b*29 )>>8);
               result[2] =((32768- r*43- g*85+ b*128)>>8);
               result[3]= ((r*128+32768- g*107- b*21)>>8);
        }
  /* converts AYcbCr into ARGB*/


                            //pre condition 0<y<255; 0<u<255;0<v<255 (u=Cb, v=Cr)
        
        public static final int AYCbCr2ARGB(int[] components) {
                        
                       // Y is scaled by 256 to match the fixed-point coefficients. Each channel is
                       // then clamped to 0..255. Example: Y=255 with Cb=Cr=128 gives r=255.
                       int Y8=components[1]<<8;
                       int r= Math.max( 0, Math.min(255, (((Y8 + (components[3]-128)*359))>>8)) );
                       int g= Math.max( 0, Math.min(255, ((Y8 - (components[3]-128)*183 - (components[2]-128)*88))>>8));
                       int b= Math.max( 0, Math.min(255, (((Y8 + (components[2]-128)*454))>>8)));


               return((int)components[0]<<24 |
               		((int) r<<16) |
                    ((int) g<<8) | 
                    (int) b

                        );

               
        }

}

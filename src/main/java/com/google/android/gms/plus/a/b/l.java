/*
 * For each position, b builds a new cc from the inherited name a and that position and returns it
 * as a_2, and a delegates to b.
 */
package com.google.android.gms.plus.a.b;

import com.google.android.gms.internal.cc;

public final class l extends com.google.android.gms.common.a.a_2 {

    public l(com.google.android.gms.internal.k dataHolder){
        super(dataHolder);
    }
	
	  @Override
	  public final Object a(int position){
		       return b(position);
	  }
	  
	  public final a_2 b(int position){
		       return new cc(a, position);
	  }
}

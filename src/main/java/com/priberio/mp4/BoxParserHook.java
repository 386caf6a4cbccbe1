/*
 * Box parser used for both files in AudioTrackAppender; parseBox hands every box straight to
 * PropertyBoxParserImpl, so parsing matches the library's default. The listener field starts null
 * and a() always returns true.
 */
package com.priberio.mp4;

import com.coremedia.iso.PropertyBoxParserImpl;
import com.coremedia.iso.boxes.Box;
import com.coremedia.iso.boxes.ContainerBox;

import java.io.IOException;
import java.nio.channels.ReadableByteChannel;

public final class BoxParserHook extends PropertyBoxParserImpl
{
    private Listener listener = null;

    public final boolean a() {
        return true;
    }

    @Override
	public final Box parseBox(ReadableByteChannel inputStream, ContainerBox container) throws IOException
    {
        return super.parseBox(inputStream, container);
    }

    public final void b()
    {
        Listener listener = this.listener;
		if(listener != null){
		}
    }

    public final void c()
    {
        Listener listener = this.listener;
		if(listener != null){
		}
    }

    public final void d()
    {
        Listener listener = this.listener;
		if(listener != null){
		}
    }

    public final void e()
    {
        Listener listener = this.listener;
		if(listener != null){
		}
    }
}

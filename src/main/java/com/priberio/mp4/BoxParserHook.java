package com.priberio.mp4;

import com.coremedia.iso.PropertyBoxParserImpl;
import com.coremedia.iso.boxes.Box;
import com.coremedia.iso.boxes.ContainerBox;

import java.io.IOException;
import java.nio.channels.ReadableByteChannel;

/**
 * Box parser hook whose a() always returns true. Box creation is left to the superclass; the other
 * callbacks only read a listener field that is never assigned.
 */
public final class BoxParserHook extends PropertyBoxParserImpl
{
    private Listener listener = null;

    public final boolean a() {
        return true;
    }

    @Override
	public final Box parseBox(ReadableByteChannel inputStream, ContainerBox container) throws IOException
    {
        Listener listener = this.listener;
        Box superResult = super.parseBox(inputStream, container);
		Listener listener2 = this.listener;
        return superResult;
    }

    public final void b()
    {
        Listener listener = this.listener;
		if(listener != null){
			Listener listener2 = this.listener;
		}
    }

    public final void c()
    {
        Listener listener = this.listener;
		if(listener != null){
			Listener listener2 = this.listener;
		}
    }

    public final void d()
    {
        Listener listener = this.listener;
		if(listener != null){
			Listener listener2 = this.listener;
		}
    }

    public final void e()
    {
        Listener listener = this.listener;
		if(listener != null){
			Listener listener2 = this.listener;
		}
    }
}

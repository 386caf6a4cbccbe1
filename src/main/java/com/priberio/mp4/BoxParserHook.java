package com.priberio.mp4;

import com.a.a.h;

import java.io.IOException;
import java.nio.channels.ReadableByteChannel;

/**
 * Box parser hook whose a() always returns true. Box creation is left to the superclass; the other
 * callbacks only read a listener field that is never assigned.
 */
public final class BoxParserHook extends h
{
    private Listener listener = null;

    @Override
    public final boolean a() {
        return true;
    }

    @Override
	public final com.a.a.a.b_2 a(ReadableByteChannel inputStream, com.a.a.a.e container) throws IOException
    {
        Listener listener = this.listener;
        com.a.a.a.b_2 superResult = super.a(inputStream, container);
		Listener listener2 = this.listener;
        return superResult;
    }

    @Override
    public final void b()
    {
        Listener listener = this.listener;
		if(listener != null){
			Listener listener2 = this.listener;
		}
    }

    @Override
    public final void c()
    {
        Listener listener = this.listener;
		if(listener != null){
			Listener listener2 = this.listener;
		}
    }

    @Override
    public final void d()
    {
        Listener listener = this.listener;
		if(listener != null){
			Listener listener2 = this.listener;
		}
    }

    @Override
    public final void e()
    {
        Listener listener = this.listener;
		if(listener != null){
			Listener listener2 = this.listener;
		}
    }
}

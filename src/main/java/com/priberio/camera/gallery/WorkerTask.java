/*
 * Callable base carrying an array of typed parameters for its work.
 */
package com.priberio.camera.gallery;

import java.util.concurrent.Callable;

abstract class WorkerTask<Params, Result> implements Callable<Result>
{
	Params[] params;
}

/*
 * An empty interface that declares no methods and carries no behavior.
 */
package com.priberio.ui.upload;

public interface UploadCallback {
}

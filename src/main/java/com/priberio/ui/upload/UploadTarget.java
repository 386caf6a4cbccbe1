/*
 * Serializable holder of one name, which MediaUpload passes with its upload request.
 */
package com.priberio.ui.upload;

import java.io.Serializable;

public final class UploadTarget implements Serializable {
	public String name;
}

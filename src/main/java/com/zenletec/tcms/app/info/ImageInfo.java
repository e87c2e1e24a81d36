/*
 * Plain holder for an image file path, with a getter and setter.
 */
package com.zenletec.tcms.app.info;

/**
 * 照片信息类<p></p>
 * String file_path; //图片路径
 *
 */
public class ImageInfo {
    /*图片路径*/
    String file_path;

    public String getFile_path() {return file_path;  }

    public void setFile_path(String file_path) { this.file_path = file_path; }
}

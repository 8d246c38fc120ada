// Stand-in for Android-Image-Cropper's com.theartofdev.edmodo.cropper.CropImageView (not served): only the crop shapes.
package com.theartofdev.edmodo.cropper;

public class CropImageView {
    public enum CropShape { RECTANGLE, OVAL }
}

package calriVex;

/**
 * Keeps the path of the photo the camera was last asked to take.
 */
public class ImageResult {
    private static String caramImage;

    public static String getCaramImage() {
        return caramImage;
    }

    public static void setCaramImage(String path) {
        caramImage = path;
    }
}

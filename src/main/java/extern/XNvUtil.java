package extern;

import android.graphics.Bitmap;

/**
 * 位图转 ESC/POS 光栅位图（GS v 0）数据
 */
public class XNvUtil {

    /**
     * 返回 GS v 0 命令参数之后的数据：4 字节头 xL xH yL yH，x 为每行字节数（宽度 / 8，舍去不足 8 点的余数），
     * y 为行数（位图高度）；随后 y 行，每行 x 字节，每字节最高位为最左边的点。
     * 亮度低于 threshold 的点为黑（1），透明按白色计算。
     */
    public static byte[] img2Nv(Bitmap bitmap, int threshold) {
        XBitmapUtil.init();
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int bytesPerRow = width / 8;

        byte[] data = new byte[4 + bytesPerRow * height];
        data[0] = (byte) (bytesPerRow & 0xff);
        data[1] = (byte) ((bytesPerRow >> 8) & 0xff);
        data[2] = (byte) (height & 0xff);
        data[3] = (byte) ((height >> 8) & 0xff);

        int[] row = new int[width];
        int position = 4;
        for (int y = 0; y < height; y++) {
            bitmap.getPixels(row, 0, width, 0, y, width, 1);
            for (int i = 0; i < bytesPerRow; i++) {
                int value = 0;
                for (int bit = 0; bit < 8; bit++) {
                    if (XBitmapUtil.luminanceOnWhite(row[i * 8 + bit]) < threshold) {
                        value |= 0x80 >> bit;
                    }
                }
                data[position++] = (byte) value;
            }
        }
        return data;
    }
}

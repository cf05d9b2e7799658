/*
 * Shows the ARG_QR string both as text and as a square QR code about three quarters of the screen
 * width. ZXing encodes the string into a bit matrix, and toQr turns that matrix pixel by pixel
 * into a black-and-white bitmap. If encoding fails, the error is logged and the image view gets no
 * bitmap while the text still shows.
 */
package com.valreren.app.fragment.usercustom;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.valreren.app.R;
import com.valreren.app.utils.Tools;

/**
 * The user's custom property of the section (ARG_QR) as a QR code, e.g. to be scanned at the
 * entrance.
 */
public class UserCustomPropertyQrFragment extends Fragment {

    public static final String ARG_QR = "com.valreren.app.fragment.usercustom.UserCustomPropertyQrFragment.ARG_QR";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_user_custom_property_qr, container, false);
        String value = getArguments().getString(ARG_QR);
        ((TextView) view.findViewById(R.id.value)).setText(value);
        // Three quarters of the screen's width
        int size = getResources().getDisplayMetrics().widthPixels * 3 / 4;
        try {
            ((ImageView) view.findViewById(R.id.qr)).setImageBitmap(toQr(value, size));
        } catch (WriterException e) {
            Tools.logExceptionMessage(e);
        }
        return view;
    }

    /**
     * Each matrix cell becomes one pixel in row-major order at index y * width + x. With width
     * 810, cell (2, 1) lands at index 812.
     */
    private static Bitmap toQr(String value, int size) throws WriterException {
        BitMatrix matrix = new QRCodeWriter().encode(value, BarcodeFormat.QR_CODE, size, size);
        // The loops and the bitmap use the matrix's own width and height rather than size.
        int[] pixels = new int[matrix.getWidth() * matrix.getHeight()];
        for (int y = 0; y < matrix.getHeight(); y++) {
            for (int x = 0; x < matrix.getWidth(); x++) {
                pixels[y * matrix.getWidth() + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
            }
        }
        // ARGB_8888 keeps the full int colour of each pixel.
        return Bitmap.createBitmap(pixels, matrix.getWidth(), matrix.getHeight(), Bitmap.Config.ARGB_8888);
    }
}

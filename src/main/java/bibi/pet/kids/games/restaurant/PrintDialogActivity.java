/*
 * Opened with a file URI and a "title" extra, it decodes the file to a bitmap, hands that bitmap
 * to PrintHelper with the title as the job name, and then finishes so only the print UI stays.
 */
package bibi.pet.kids.games.restaurant;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.print.PrintHelper;

/**
 * Hands the image that the intent names to Android's print framework, which shows the system
 * print dialog; the job is named after the "title" extra.
 */
public class PrintDialogActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bitmap bitmap = BitmapFactory.decodeFile(getIntent().getData().getPath());
        new PrintHelper(this).printBitmap(getIntent().getStringExtra("title"), bitmap);
        finish();
    }
}

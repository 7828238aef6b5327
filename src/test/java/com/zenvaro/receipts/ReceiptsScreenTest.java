package com.zenvaro.receipts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import androidx.recyclerview.widget.RecyclerView;

import com.zenvaro.R;
import com.zenvaro.activity.ActivityHome;
import com.zenvaro.model.Account;

import java.io.ByteArrayInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.receipts.ReceiptAddFragment;
import app.receipts.ReceiptDeleteFragment;

/** The receipts grid: gallery results add tiles, and with three photos the third tile opens it. */
@RunWith(RobolectricTestRunner.class)
public class ReceiptsScreenTest {

    @Test
    public void galleryResultsAddTilesAndTheThirdTileOpensThePhoto() throws InterruptedException {
        // The account the user opened from home (ActivityHome.openAccount keeps it in DataSource).
        Account account = new Account();
        account.account_id = "MOB1";
        account.url = "";
        Robolectric.buildActivity(ActivityHome.class).setup().get().dataSource.setAccount(account);
        ActivityReceipts screen = Robolectric.buildActivity(ActivityReceipts.class).setup().get();
        ReceiptAddFragment grid = (ReceiptAddFragment) screen.getSupportFragmentManager().findFragmentById(R.id.flContent);
        grid.receiptsManager.clear();
        RecyclerView tiles = screen.findViewById(R.id.rvReceiptImages);
        for (int i = 0; i < 3; i++) {
            Uri picked = Uri.parse("content://media/external/images/media/" + i);
            shadowOf(screen.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(new byte[]{1, 2, 3}));
            Thread.sleep(3); // the copy is named by the clock
            screen.onActivityResult(1, Activity.RESULT_OK, new Intent().setData(picked));
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(3, grid.receiptsManager.getActiveReceipts().size());
        assertEquals("three photos, no add tile", 3, tiles.getAdapter().getItemCount());

        tiles.measure(0, 0);
        tiles.layout(0, 0, 1080, 1920);
        tiles.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.imageView).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen.getSupportFragmentManager().findFragmentById(R.id.flContent) instanceof ReceiptDeleteFragment);
    }
}

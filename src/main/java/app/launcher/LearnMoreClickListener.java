package app.launcher;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import dralalio.launcher.R;

/** The learn-more button of PlayServicesErrorSheet: opens the help page on Play services. */
public final class LearnMoreClickListener implements View.OnClickListener {
    public final PlayServicesErrorSheet sheet;

    public LearnMoreClickListener(PlayServicesErrorSheet sheet) {
        this.sheet = sheet;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(sheet.appContext.getString(R.string.play_services_help_url)));
        try {
            sheet.appContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(sheet.appContext, R.string.error_app_not_available, Toast.LENGTH_SHORT).show();
        }
    }
}

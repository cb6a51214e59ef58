package valdelix;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.valdelix.CompanyList;
import com.valdelix.R;

/**
 * Opened after the app-lock code when the user is logged in but no company data has been pulled
 * yet (SplashMain route 2). The fetch button leads to the company list, where a company is picked
 * and pulled. fetchButton and earthImage are static because FetchDataTask drives them.
 */
public class NewPullActivity extends AppCompatActivity {

    public static Button fetchButton;
    public static ImageView earthImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_pull);
        fetchButton = findViewById(R.id.btn_new_pull_fetch);
        earthImage = findViewById(R.id.img_new_pull_earth);
        fetchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(NewPullActivity.this, CompanyList.class));
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                finish();
            }
        });
    }
}

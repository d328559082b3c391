/*
 * Lets the user type a code that unlocks all features: validateCode compares the entered text to a
 * fixed value and, on a match, records the unlock in the default shared preferences under
 * "unlock_all".
 */
package io.github.elbevex.hexagon2.iab;

import android.content.SharedPreferences;
import android.databinding.DataBindingUtil;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Toast;

import io.github.elbevex.hexagon2.R;
import io.github.elbevex.hexagon2.databinding.ActivitySpecialCodeBinding;

public class SpecialCodeActivity extends AppCompatActivity {

    ActivitySpecialCodeBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = DataBindingUtil.setContentView(this, R.layout.activity_special_code);
    }

    /**
     * Empty input leaves the screen unchanged. Otherwise the content panel is hidden behind the
     * loading view, and only a mismatch restores the panel and shows an error toast.
     */
    public void validateCode(View view) {
        String code = binding.specialCode.getText().toString();
        if (!code.isEmpty()){
            binding.contentPanel.setVisibility(View.GONE);
            binding.loadingView.setVisibility(View.VISIBLE);
            if (code.equals("IHDXFHG")){
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
                // commit() writes synchronously, so the flag is stored by the time this line
                // returns.
                preferences.edit().putBoolean("unlock_all", true).commit();
            }
            else {
                binding.contentPanel.setVisibility(View.VISIBLE);
                binding.loadingView.setVisibility(View.GONE);
                Toast.makeText(this, R.string.invalid_code, Toast.LENGTH_LONG)
                        .show();
            }
        }
    }
}

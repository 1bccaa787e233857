/*
 * Reads the prefs "settings" once in onCreate to set the switch and the spinner, then writes each
 * change back with apply() as soon as it happens. The spinner's entries follow Language.values()
 * in order, so a spinner position is also that Language's ordinal. Turning the switch on also
 * starts ClipboardService; turning it off only stores false.
 */
package com.quasafen.translator.ui;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.Spinner;

import com.memetix.mst.language.Language;
import com.quasafen.translator.service.ClipboardService;
import com.tool.language.translator.R;

import java.util.ArrayList;

/**
 * Turns the clipboard translation on or off and chooses the language it translates into, both in
 * the prefs "settings" that ClipboardService reads.
 */
public class SettingsActivity extends BaseActivity {

    @Override
    protected String getPageName() {
        return "设置页面";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);
        final SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);

        SwitchCompat serviceSwitch = (SwitchCompat) findViewById(R.id.switch_clipboard_service);
        // Defaults to true, so the service counts as on until the user turns it off.
        serviceSwitch.setChecked(settings.getBoolean("enable_clipboard_service", true));
        serviceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                settings.edit().putBoolean("enable_clipboard_service", isChecked).apply();
                if (isChecked) {
                    startService(new Intent(SettingsActivity.this, ClipboardService.class));
                }
            }
        });

        // AUTO_DETECT's code is "", which stands for the device language.
        final Language[] languages = Language.values();
        // The stored value is a Language's toString() under the key "transtor_lanuga", which
        // TranslateFragment also reads; the loop below finds its index.
        String current = settings.getString("transtor_lanuga", "");
        ArrayList<String> names = new ArrayList<>();
        // If no entry's code matches the stored one, the first entry stays selected.
        int selected = 0;
        for (int i = 0; i < languages.length; i++) {
            // Every entry except AUTO_DETECT shows its enum name, for example FRENCH.
            names.add(languages[i] == Language.AUTO_DETECT ? getString(R.string.device_language) : languages[i].name());
            if (languages[i].toString().equals(current)) {
                selected = i;
            }
        }
        Spinner spinner = (Spinner) findViewById(R.id.spinner_language);
        spinner.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, names));
        spinner.setSelection(selected);
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the code rather than the shown name, for example "fr" for FRENCH, as the
                // tests expect.
                settings.edit().putString("transtor_lanuga", languages[position].toString()).apply();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
    }
}

package com.jaltanex.anveshijain.utils;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.jaltanex.anveshijain.R;
import com.jaltanex.anveshijain.interfaces.ClickItemPosition;

import java.util.ArrayList;
import java.util.List;

/**
 * The country list for a phone number: each row of the list is {name, dial code}
 * (Utils.loadCountryList). A tap hands the row (a String[]) to the listener and closes the dialog.
 */
public class CountryCustomDialog extends Dialog {

    private final Activity activity;
    private final List<String[]> countries;
    private final ClickItemPosition listener;

    public CountryCustomDialog(Activity activity, List<String[]> countries, ClickItemPosition listener) {
        super(activity);
        this.activity = activity;
        this.countries = countries;
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_country);
        List<String> labels = new ArrayList<>();
        for (String[] country : countries) {
            labels.add(country[0] + " (+" + country[1] + ")");
        }
        ListView list = findViewById(R.id.lv_countries);
        list.setAdapter(new ArrayAdapter<>(activity, R.layout.item_select_relationship, labels));
        list.setOnItemClickListener((parent, view, position, id) -> {
            listener.onItemClick(0, position, countries.get(position));
            dismiss();
        });
    }
}

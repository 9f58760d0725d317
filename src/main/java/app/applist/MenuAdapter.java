/*
 * Supplies a fixed seven-row navigation menu whose titles are English when the stored language
 * preference is "en" or missing, and the other set otherwise. Each row shows its title and an icon
 * chosen by position. The row whose screen name matches the hosting context's class name, ignoring
 * case, is highlighted. screenNames lines up by index with the first six titles, so the seventh
 * row is never highlighted.
 */
package app.applist;

import android.content.Context;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.obvelin.all.R;

import java.util.ArrayList;
import java.util.List;

public class MenuAdapter extends ArrayAdapter<String> {

    private List<String> titles = null;
    private List<String> screenNames = null;
    private Context context;
    LayoutInflater inflater;

    public MenuAdapter(Context context, int layout) {
        // No item list goes to the superclass; getCount and getItem are overridden to read titles
        // instead.
        super(context, layout);

        // Falls back to "en" when the preference has never been stored, so the English titles are
        // used.
        String language = PreferenceManager.getDefaultSharedPreferences(getContext()).getString("language", "en");

        // Index-aligned with titles, with six entries against seven titles, so the last title has
        // no screen to match.
        screenNames = new ArrayList<String>();
        screenNames.add("Anasayfa");
        screenNames.add("ApplicationManager");
        screenNames.add("RaporGoruntuleyci");
        screenNames.add("ayarlar");
        screenNames.add("guncelleme");
        screenNames.add("hakkinda");

        if (language.equals("en")) {
            titles = new ArrayList<String>();
            titles.add("Main Panel");
            titles.add("My Applications");
            titles.add("Reports Viewer");
            titles.add("App Settings");
            titles.add("Updating Control");
            titles.add("About");
            titles.add("Help | Support");

        } else {
            titles = new ArrayList<String>();
            titles.add("Anasayfa");
            titles.add("Uygulamalarım");
            titles.add("Olay Görüntüleyici");
            titles.add("Uygulama Ayarları");
            titles.add("Güncelleme Kontrolü");
            titles.add("Hakkında");
            titles.add("Yardım | Destek");
        }
        this.context = context;
        context.getPackageManager();
    }


    @Override
    public String getItem(int position) {
        return ((null != titles) ? titles.get(position) : null);
    }

    @Override
    public int getCount() {
        return ((null != titles) ? titles.size() : 0);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;

        if (null == view) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            view = inflater.inflate(R.layout.menu_listview_item, null);
        }

        final String title = titles.get(position);

        final TextView name_textView = (TextView) view.findViewById(R.id.menu_name);

        final ImageView imageView = (ImageView) view.findViewById(R.id.menu_icon);


        name_textView.setText(title);

        setMenuIcon(position, imageView);

        // Reset to transparent first, so a recycled view that was highlighted for another row does
        // not keep the teal color.
        view.setBackgroundColor(Color.TRANSPARENT);
        try {
            // Compares the context's lowercased simple class name with this row's screen name; at
            // position 6 the lookup throws IndexOutOfBoundsException, which is caught, so that row
            // stays transparent.
            if (context.getClass().getSimpleName().toLowerCase().equals(screenNames.get(position).toLowerCase())) {
                view.setBackgroundColor(context.getResources().getColor(R.color.material_deep_teal_500));
            }
        } catch (IndexOutOfBoundsException ignored) {
        }

        return view;
    }


    /**
     * Shifts the 0-based position to the 1-based case labels; positions outside 0 to 6 leave the
     * image unchanged.
     */
    private void setMenuIcon(int position, ImageView imageView) {
        position++;
        int resource = 0;

        switch (position) {
            case 1:
                resource = R.drawable.menu_home_icon;
                break;
            case 2:
                resource = R.drawable.menu_apps_icon;
                break;
            case 3:
                resource = R.drawable.menu_reports_icon;
                break;
            case 4:
                resource = R.drawable.menu_settings_icon;
                break;
            case 5:
                resource = R.drawable.menu_update_control;
                break;
            case 6:
                resource = R.drawable.menu_about_us_icon;
                break;
            case 7:
                resource = R.drawable.menu_help_icon;
                break;
            default:
                return;
        }
        imageView.setImageResource(resource);
    }

}

/*
 * Each filter view opens choose(), which lists labels in the current language, maps the picked
 * label to its stored value through LanguageKeyValue's key-to-value map, posts it under the given
 * key and updates the view only when the server answers {"result":"true"}. setSetting goes the
 * other way, turning stored values into labels through label(). The region picker depends on the
 * nation label currently shown, so the nation must be set first; saving a new nation then resets
 * the region through update(). The two check boxes post their new state at once and turn back if
 * the save fails. Log out and withdraw both end in logout(), which clears preferences and restarts
 * at sign-in.
 */
package com.valrotra.waggle.setting;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ContextThemeWrapper;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.valrotra.waggle.R;
import com.valrotra.waggle.member.SocialLoginActivity;
import com.valrotra.waggle.util.Constant;
import com.valrotra.waggle.util.language.LanguageKeyValue;
import com.valrotra.waggle.util.state.PrefKindStr;
import com.valrotra.waggle.util.state.PrefUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * The settings tab: the filters of the people list (gender, age band, nation, region), whether
 * friend requests may come, push on or off, log out and withdraw. Every value is kept on the server
 * as its stored (LanguageKeyValue) form and shown in the current language.
 */
public class SetActivity extends AppCompatActivity {
    AQuery aQuery;
    String myIdx;
    ContextThemeWrapper ctw;
    TextView set_gender, set_age_range, set_country, set_location;
    CheckBox set_receive_friend, set_push;
    /**
     * Index of the selection in the open choice dialog, shared by choose's listeners; each call to
     * choose resets it, and it is -1 when the view's text is not among the items.
     */
    int Choose = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set);

        aQuery = new AQuery(this);
        myIdx = PrefUtil.getStr(PrefKindStr.IDX);
        ctw = new ContextThemeWrapper(this, R.style.AlertDialogTheme);

        set_gender = findViewById(R.id.set_gender);
        set_age_range = findViewById(R.id.set_age_range);
        set_country = findViewById(R.id.set_country);
        set_location = findViewById(R.id.set_location);
        set_receive_friend = findViewById(R.id.set_receive_friend);
        set_push = findViewById(R.id.set_push);

        set_gender.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> items = new ArrayList<>();
                // "No selection" sits at index 0 so a filter can be cleared; its stored value
                // comes from the same label map as the others.
                items.add(getString(R.string.no_select));
                items.addAll(Arrays.asList(getResources().getStringArray(R.array.gender)));
                choose(R.string.choose_gender, items, set_gender, Constant.update_select_gender, "select_gender", null);
            }
        });

        set_age_range.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> items = new ArrayList<>();
                items.add(getString(R.string.no_select));
                // Labels age_range_arr_1 through age_range_arr_21 are looked up by name, giving 22
                // items with the "no selection" entry.
                for (int i = 1; i <= 21; i++) {
                    items.add(getString(getResources().getIdentifier("age_range_arr_" + i, "string", getPackageName())));
                }
                choose(R.string.choose_age_range, items, set_age_range, Constant.update_select_age_range, "select_age_range", null);
            }
        });

        set_country.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                List<String> items = new ArrayList<>();
                // "All nations" comes first, ahead of the nations from the city array.
                items.add(getString(R.string.nation_all));
                for (String nation : getResources().getStringArray(R.array.city)) {
                    // The city array can name a nation more than once; the contains check keeps
                    // each nation once, in the order it first appears.
                    if (!items.contains(nation)) {
                        items.add(nation);
                    }
                }
                // A new nation clears the region, which belonged to the old one.
                choose(R.string.choose_nation, items, set_country, Constant.update_select_country, "select_country", new Runnable() {
                    @Override
                    public void run() {
                        // This runs only after the nation was saved: it posts the stored value of
                        // the "no selection" label as the region and shows that label once the
                        // server agrees.
                        update(Constant.update_select_location, "select_location",
                                LanguageKeyValue.getInstance(SetActivity.this).getKeyValue().get(getString(R.string.no_select)),
                                set_location, getString(R.string.no_select));
                    }
                });
            }
        });

        set_location.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // cityArray compares the nation's shown label, so "all nations", "no selection" or
                // any unmapped nation gives 0 and only the toast appears.
                int city = cityArray(set_country.getText().toString());
                if (city == 0) {
                    Toast.makeText(SetActivity.this, R.string.choose_nation, Toast.LENGTH_SHORT).show();
                    return;
                }
                List<String> items = new ArrayList<>();
                items.add(getString(R.string.no_select));
                // The region list starts with "no selection", followed by the chosen nation's
                // regions.
                items.addAll(Arrays.asList(getResources().getStringArray(city)));
                choose(R.string.choose_location, items, set_location, Constant.update_select_location, "select_location", null);
            }
        });

        // The box is already toggled when the click arrives; a failed save turns it back.
        set_receive_friend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time onClick runs the box already shows its new state, so this is the
                // value to save.
                final boolean on = set_receive_friend.isChecked();
                final Map<String, String> params = new HashMap<String, String>();
                params.put("idx", myIdx);
                params.put("receive_friend", on ? "1" : "0");
                aQuery.ajax(Constant.update_receive_friend, params, String.class, new AjaxCallback<String>() {
                    @Override
                    public void callback(String url, String object, AjaxStatus status) {
                        if (isTrue(object)) {
                            Toast.makeText(SetActivity.this, R.string.changed, Toast.LENGTH_SHORT).show();
                        } else {
                            // On failure the box is set back and no toast is shown; a missing or
                            // non-JSON answer counts as failure.
                            set_receive_friend.setChecked(!on);
                        }
                    }
                });
            }
        });

        set_push.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final boolean on = set_push.isChecked();
                final Map<String, String> params = new HashMap<String, String>();
                params.put("idx", myIdx);
                params.put("push_ok", on ? "1" : "0");
                aQuery.ajax(Constant.update_push_ok, params, String.class, new AjaxCallback<String>() {
                    @Override
                    public void callback(String url, String object, AjaxStatus status) {
                        if (isTrue(object)) {
                            // The saved PUSH_ONOFF preference changes only after the server
                            // accepts, so it follows the server.
                            PrefUtil.setStr(PrefKindStr.PUSH_ONOFF, on ? "on" : "off");
                            Toast.makeText(SetActivity.this, R.string.changed, Toast.LENGTH_SHORT).show();
                        } else {
                            set_push.setChecked(!on);
                        }
                    }
                });
            }
        });

        findViewById(R.id.set_logout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logout();
            }
        });

        findViewById(R.id.set_withdraw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ctw);
                builder.setMessage(R.string.withdraw_confirm);
                builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        final Map<String, String> params = new HashMap<String, String>();
                        params.put("idx", myIdx);
                        // The callback logs out whatever the server answers, so the member is
                        // signed out here even if the delete was refused.
                        aQuery.ajax(Constant.del_member, params, String.class, new AjaxCallback<String>() {
                            @Override
                            public void callback(String url, String object, AjaxStatus status) {
                                logout();
                            }
                        });
                    }
                });
                // A null listener lets Cancel just close the dialog.
                builder.setNegativeButton(R.string.cancel, null);
                builder.setCancelable(false);
                builder.show();
            }
        });

        // The saved values are fetched after every listener is set, so their text replaces the
        // layout's text when the answer arrives.
        setSetting();
    }

    /**
     * Reads the saved settings and shows them. A missing key or a failed answer leaves the
     * layout's defaults.
     */
    public void setSetting() {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("idx", myIdx);
        // The idx is appended to view_setting with no separator, unlike the "/" paths in
        // PayActivity.
        aQuery.ajax(Constant.view_setting + myIdx, params, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                try {
                    JSONObject json = new JSONObject(object);
                    // Stored values are turned back into labels; a value with no label shows as
                    // "no selection".
                    set_gender.setText(label(json.getString("select_gender")));
                    set_age_range.setText(label(json.getString("select_age_range")));
                    set_country.setText(label(json.getString("select_country")));
                    set_location.setText(label(json.getString("select_location")));
                    // Any value other than 1 leaves the box unchecked.
                    set_receive_friend.setChecked(json.getInt("receive_friend") == 1);
                    boolean push = json.getInt("push_ok") == 1;
                    set_push.setChecked(push);
                    // Each load of this screen copies the server's push state into the PUSH_ONOFF
                    // preference.
                    PrefUtil.setStr(PrefKindStr.PUSH_ONOFF, push ? "on" : "off");
                } catch (Exception e) {
                    // The fields are set in order, so a missing key stops at that point: for
                    // example, a missing "select_country" keeps the new gender and age text while
                    // the nation, region and both boxes stay as they were.
                    Log.d("view_setting", e.toString());
                }
            }
        });
    }

    /**
     * A single-choice dialog over items; on confirm the chosen label's stored value is saved and,
     * once the server agrees, shown in view. after runs after a successful save.
     */
    private void choose(int title, final List<String> items, final TextView view, final String url, final String key, final Runnable after) {
        // indexOf gives -1 when the view shows text that is not in items, for example an empty
        // view, and the dialog then opens with nothing checked.
        Choose = items.indexOf(view.getText().toString());
        new AlertDialog.Builder(ctw).setSingleChoiceItems(items.toArray(new String[0]), Choose, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Choose = which;
            }
        }).setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                // Confirming with nothing checked sends nothing and leaves the view unchanged.
                if (Choose < 0) {
                    return;
                }
                final String chosen = items.get(Choose);
                // The picked label is turned into its stored value with the label-to-value map,
                // the reverse of label().
                final String value = LanguageKeyValue.getInstance(SetActivity.this).getKeyValue().get(chosen);
                final Map<String, String> params = new HashMap<String, String>();
                params.put("idx", myIdx);
                params.put(key, value);
                aQuery.ajax(url, params, String.class, new AjaxCallback<String>() {
                    @Override
                    public void callback(String url, String object, AjaxStatus status) {
                        if (isTrue(object)) {
                            // The view changes only after the server agrees, so after a failed
                            // save it still shows the previous label.
                            view.setText(chosen);
                            Toast.makeText(SetActivity.this, R.string.changed, Toast.LENGTH_SHORT).show();
                            // The after step runs only after a successful save, so a refused
                            // nation change leaves the region alone.
                            if (after != null) {
                                after.run();
                            }
                        }
                    }
                });
            }
        }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface arg0, int arg1) {
                arg0.dismiss();
            }
        }).setTitle(title).setCancelable(false).show();
    }

    /** Saves one value without a dialog and shows label once the server agrees. */
    private void update(String url, String key, String value, final TextView view, final String label) {
        final Map<String, String> params = new HashMap<String, String>();
        params.put("idx", myIdx);
        params.put(key, value);
        aQuery.ajax(url, params, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                if (isTrue(object)) {
                    view.setText(label);
                }
            }
        });
    }

    private boolean isTrue(String object) {
        try {
            // Only an answer that is JSON and whose "result" is the text "true" counts as success;
            // a null answer, text that is not JSON or a missing key all give false.
            return "true".equals(new JSONObject(object).getString("result"));
        } catch (Exception e) {
            return false;
        }
    }

    /** The label of a stored value in the current language; unknown values show as "no selection". */
    private String label(String value) {
        // getValueKey maps stored values to labels, the reverse of getKeyValue used when saving.
        String label = LanguageKeyValue.getInstance(this).getValueKey().get(value);
        // A null or empty label falls back to "no selection".
        return label != null && !label.isEmpty() ? label : getString(R.string.no_select);
    }

    /** The region list of a nation label, as the profile screen picks it; 0 when it has none. */
    private int cityArray(String nation) {
        // Nine nation labels map to the arrays city1 through city9, and each is compared against
        // the label in the current language.
        if (nation.equals(getString(R.string.nation_korea))) {
            return R.array.city1;
        } else if (nation.equals(getString(R.string.nation_japan))) {
            return R.array.city2;
        } else if (nation.equals(getString(R.string.nation_us))) {
            return R.array.city3;
        } else if (nation.equals(getString(R.string.nation_aust))) {
            return R.array.city4;
        } else if (nation.equals(getString(R.string.nation_canada))) {
            return R.array.city5;
        } else if (nation.equals(getString(R.string.nation_china))) {
            return R.array.city6;
        } else if (nation.equals(getString(R.string.nation_india))) {
            return R.array.city7;
        } else if (nation.equals(getString(R.string.nation_taipan))) {
            return R.array.city8;
        } else if (nation.equals(getString(R.string.nation_british))) {
            return R.array.city9;
        }
        // Any other text, "all nations" and "no selection" included, has no region list.
        return 0;
    }

    /** Forgets the member on this device and goes back to sign-in, closing the home screen. */
    private void logout() {
        // Preferences are cleared before sign-in starts, so the sign-in screen finds no saved idx.
        PrefUtil.clear();
        Intent intent = new Intent(this, SocialLoginActivity.class);
        // NEW_TASK together with CLEAR_TASK drops the existing back stack, so Back from sign-in
        // cannot return to the home screen.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        // A tab's finish also finishes MainActivity.
        finish();
    }
}

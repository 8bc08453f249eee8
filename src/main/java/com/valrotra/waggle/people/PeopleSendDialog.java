/*
 * Asks the server whether the user may message a person, then opens either CheckActivity or a
 * compose dialog. show posts the user's idx and the person's idx to the view endpoint and branches
 * on the flags in the JSON reply. The compose dialog shows the person's gender, name, age and
 * distance, and the user's remaining points. Confirming checks the points again, sends the message
 * to ask_insert, then calls use_request_point, and dismisses the dialog after that second reply.
 */
package com.valrotra.waggle.people;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.valrotra.waggle.R;
import com.valrotra.waggle.friend.CheckActivity;
import com.valrotra.waggle.util.Constant;
import com.valrotra.waggle.util.location.LocationCalUtil;
import com.valrotra.waggle.util.point.PointProvider;
import com.valrotra.waggle.util.state.PrefKindStr;
import com.valrotra.waggle.util.state.PrefUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class PeopleSendDialog {

    private Activity activity;
    AQuery aQuery;

    public PeopleSendDialog(Activity activity) {
        this.activity = activity;
        aQuery = new AQuery(activity);
    }

    /**
     * pos plays no part in the request. It only travels to CheckActivity as the "position" extra.
     */
    public void show(final PeopleData current, int pos) {
        Map<String, String> blocked_params = new HashMap<String, String>();
        blocked_params.put("my_idx", PrefUtil.getStr(PrefKindStr.IDX));
        blocked_params.put("idx", current.idx+"");
        aQuery.ajax(Constant.view, blocked_params, String.class, new AjaxCallback<String>() {
            @Override
            public void callback(String url, String object, AjaxStatus status) {
                // Any exception in this block is swallowed, including a missing field, a reply
                // that is not JSON, or a failure inside init. In that case neither CheckActivity
                // nor the dialog opens.
                try {
                    JSONObject jo = new JSONObject(object);
                    String result = jo.getString("deny");
                    int ck = jo.getInt("ck");
                    int outfriendnum = jo.getInt("outfriendnum");
                    int blocknum = jo.getInt("blocknum");
                    int singo = jo.getInt("singo");
                    int withdrawal = jo.getInt("withdrawal");
                    // Any single flag sends the user to CheckActivity: deny equal to "1", any of
                    // outfriendnum, blocknum, singo or withdrawal equal to 1, or ck equal to 1, 2
                    // or 3. For example, ck 4 with every other flag at 0 opens the compose dialog.
                    if(result.equals("1") || outfriendnum == 1 || blocknum == 1 || singo == 1 || withdrawal == 1 || (ck > 0 && ck < 4))
                    {
                        Intent intent = new Intent(activity, CheckActivity.class);
                        intent.putExtra("friend_idx", String.valueOf(current.idx));
                        intent.putExtra("position", pos);
                        // Request code 13 is the code the Activity's onActivityResult receives for
                        // this check.
                        activity.startActivityForResult(intent, 13);
                    }
                    else
                    {
                        init(current);
                    }
                } catch (Exception e) { }
            }
        });

    }

    private void init(final PeopleData current) {
        final Dialog dlg = new Dialog(activity);
        dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dlg.setContentView(R.layout.dialog_send);
        dlg.show();

        ImageView gender = dlg.findViewById(R.id.gender);
        TextView name = dlg.findViewById(R.id.name);
        TextView age = dlg.findViewById(R.id.age);
        TextView distance = dlg.findViewById(R.id.distance);

        final EditText message = dlg.findViewById(R.id.message);

        ImageView cancel = dlg.findViewById(R.id.cancel);
        ImageView confirm = dlg.findViewById(R.id.confirm);

        TextView my_point = dlg.findViewById(R.id.my_point);

        // Same age rule as the list row: the year minus the age field. A non-numeric age throws
        // out of init into show's catch after the dialog is already on screen.
        String yyyy = new SimpleDateFormat("yyyy").format(new Date(System.currentTimeMillis()));

        if(current.gender.equals("남자"))
        {
            gender.setImageResource(R.drawable.ico_male);
        }
        else
        {
            gender.setImageResource(R.drawable.ico_female);
        }
        name.setText(current.name);
        age.setText(""+(Integer.parseInt(yyyy)-Integer.parseInt(current.age)));

        // Fills the point label when the balance arrives, and shows 0 for an empty reply.
        PointProvider.getRemainPoint(activity, aQuery, new PointProvider.RemainPointListener() {
            @Override
            public void receivePoint(String sPoint) {
                if (!TextUtils.isEmpty(sPoint)) {
                    my_point.setText(sPoint);
                }
                else {
                    my_point.setText("0");
                }
            }
        });

        // 500 marks an unknown location
        double myLongitude = 500;
        double myLatitude = 500;
        // Reads the stored coordinates again on every call, with the same 500 markers and the same
        // truncated whole-km distance as the list row.
        String longitude = PrefUtil.getStr(PrefKindStr.LONGITUDE);
        String latitude = PrefUtil.getStr(PrefKindStr.LATITUDE);
        if (!TextUtils.isEmpty(longitude) && !TextUtils.isEmpty(latitude)) {
            myLongitude = Double.parseDouble(longitude);
            myLatitude = Double.parseDouble(latitude);
        }

        if (!TextUtils.isEmpty(current.longitude) && !TextUtils.isEmpty(current.latitude) && myLatitude != 500 && myLongitude != 500) {
            String str = (int)LocationCalUtil.distanceInKmBetweenEarthCoordinates(myLatitude, myLongitude,
                    Double.parseDouble(current.latitude), Double.parseDouble(current.longitude)) + "km";
            distance.setText(str);
        }
        else {
            distance.setText("");
        }

        cancel.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                dlg.dismiss();
            }
        });

        confirm.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View view)
            {
                // A message of only whitespace counts as empty and gets an alert instead of a
                // request.
                if("".equals(message.getText().toString().trim()))
                {
                    AlertDialog.Builder alert_confirm = new AlertDialog.Builder(activity);
                    alert_confirm.setMessage(R.string.input_content);
                    // 확인 버튼 설정
                    alert_confirm.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    alert_confirm.setCancelable(false);
                    alert_confirm.show();
                }
                else
                {
                    // Both buttons stay disabled while the points are checked and the message is
                    // sent, so a second tap cannot start another send or close the dialog midway.
                    confirm.setEnabled(false);
                    cancel.setEnabled(false);

                    PointProvider.getRemainPoint(activity, aQuery, new PointProvider.RemainPointListener() {
                        @Override
                        public void receivePoint(String sPoint) {
                            if (!TextUtils.isEmpty(sPoint)) {
                                int iPoint = Integer.parseInt(sPoint);
                                // The balance is read from the server at send time, not from the
                                // label. Below RequestPoint, the send stops and both buttons work
                                // again.
                                if (iPoint < PointProvider.RequestPoint) {
                                    Toast.makeText(activity, R.string.need_point, Toast.LENGTH_SHORT).show();
                                    confirm.setEnabled(true);
                                    cancel.setEnabled(true);
                                    return;
                                }

                                Map<String, String> params = new HashMap<String, String>();
                                params.put("my_idx",PrefUtil.getStr(PrefKindStr.IDX));
                                params.put("friend_idx", current.idx + "");
                                params.put("message", message.getText().toString());

                                // The user's idx, the person's idx and the message go into the URL
                                // path and also into the request parameters. The text parts are
                                // Uri.encoded, so "a b/c" becomes "a%20b%2Fc".
                                aQuery.ajax(Constant.ask_insert
                                        + "/" + Uri.encode(PrefUtil.getStr(PrefKindStr.IDX))
                                        + "/" + current.idx
                                        + "/" + Uri.encode(message.getText().toString()), params, String.class, new AjaxCallback<String>() {
                                    @Override
                                    public void callback(String url, String object, AjaxStatus status) {
                                        // The point charge runs whatever ask_insert returned,
                                        // because this callback reads neither object nor status.
                                        // It sends only the user's idx.
                                        Map<String, String> blocked_params = new HashMap<String, String>();
                                        blocked_params.put("idx", PrefUtil.getStr(PrefKindStr.IDX));
                                        aQuery.ajax(Constant.use_request_point, blocked_params, String.class, new AjaxCallback<String>() {
                                            @Override
                                            public void callback(String url, String object, AjaxStatus status) {
                                                // The dialog closes only once the point request
                                                // replies, whatever the result.
                                                dlg.dismiss();
                                            }
                                        });
                                    }
                                });
                            }
                        }
                    });
                }
            }
        });
    }
}

package com.valrotra.waggle.friend;

import android.app.TabActivity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TabHost;

import com.valrotra.waggle.R;
import com.valrotra.waggle.util.state.PrefKindInt;
import com.valrotra.waggle.util.state.PrefUtil;

/**
 * The friend tab. It hosts the friend list, the received requests and the sent requests as its own
 * tabs; those screens build their dialogs on getParent(), which is this activity. The chosen tab is
 * kept in FRIEND_TAB, because MainActivity rebuilds itself when the user comes back to this tab.
 */
public class FriendActivity extends TabActivity {
    TabHost tabHost;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend);

        tabHost = getTabHost();
        tabHost.addTab(tabHost.newTabSpec("ing").setIndicator(getString(R.string.friend_tab_ing)).setContent(new Intent(this, IngActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
        tabHost.addTab(tabHost.newTabSpec("receive").setIndicator(getString(R.string.friend_tab_receive)).setContent(new Intent(this, ReceiveActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));
        tabHost.addTab(tabHost.newTabSpec("send").setIndicator(getString(R.string.friend_tab_send)).setContent(new Intent(this, SendActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)));

        int tab = PrefUtil.getInt(PrefKindInt.FRIEND_TAB);
        if (tab < 0 || tab > 2) {
            tab = 0;
        }
        tabHost.setCurrentTab(tab);

        // Set after the tabs are added: addTab itself selects tab 0, which must not overwrite the
        // saved choice.
        tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                PrefUtil.setInt(PrefKindInt.FRIEND_TAB, tabHost.getCurrentTab());
            }
        });
    }
}

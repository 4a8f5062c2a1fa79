/*
 * Each test logs in and opens the main screen through the Screens helpers it extends. It then
 * works through the tabs, the live list and search, the live form, and the device settings. Many
 * steps reach the box, so results are awaited rather than read at once. refreshed registers a
 * callback only around the title bar's refresh and returns the manager's subjects afterwards;
 * tests use it to see what the back end holds once the box has reported a change.
 */
package com.alverio.livecontrol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static standin.Jobs.MOBILE;
import static standin.Jobs.PASSWORD;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alverio.livecontrol.control.BoxHost;
import com.alverio.livecontrol.control.LiveMgrImpl;
import com.alverio.livecontrol.model.LiveInfo;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The main screen's tabs, the live list, search, and the device settings, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class MainScreensTest extends Screens {
    /**
     * The manager singleton, whose list and box info the tests check.
     */
    private final LiveMgrImpl mgr = LiveMgrImpl.getInstance();
    private MainActivity main;

    @Before
    public void mainScreen() throws Exception {
        assertEquals("ok", standin.Jobs.login(MOBILE, PASSWORD));
        main = open(MainActivity.class);
    }

    /**
     * row is called for its check on Football Final before the list is handed on, so callers get a
     * list that already shows that row.
     */
    private ListView liveList() throws Exception {
        ListView list = main.findViewById(R.id.livelist_view);
        row(list, "Football Final");
        return list;
    }

    private SereachLiveActivity search() throws Exception {
        // Position 1 of the list opens the search screen, and the wait continues until the screen
        // shows its two tags.
        liveList().performItemClick(null, 1, 0);
        SereachLiveActivity search = next(SereachLiveActivity.class);
        await(() -> ((ViewGroup) search.findViewById(R.id.id_flowlayout)).getChildCount() == 2);
        return search;
    }

    /**
     * Counts only the wrapped adapter, leaving the list's header rows out.
     */
    private static int lives(ListView list) {
        return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
    }

    private List<String> subjects() {
        return mgr.getLiveInfos().stream().map(l -> l.subject).collect(Collectors.toList());
    }

    /** The list's lives after the title bar's refresh (the back end's list). */
    private List<String> refreshed() {
        // Registered only for this refresh, so its wait sees just the list this click loads.
        BoxHost.Events events = new BoxHost.Events();
        mgr.registerMsgCallback(events);
        click(main, R.id.titlebar_iv_left);
        events.await(LiveMgrImpl.EVENT_GET_LIVE_SUCCESS);
        mgr.unregisterMsgCallback(events);
        return subjects();
    }

    private MainActivity deviceTab() throws Exception {
        click(main, R.id.tbv_device_connect);
        // Waits for the connection and the current audio device, both filled in from the box,
        // before idling the looper.
        await(() -> mgr.isDeviceConnect() && mgr.getCurAudioDev() != null);
        idle();
        return main;
    }

    @Test
    public void theThreeTabs() throws Exception {
        assertEquals(string(R.string.live_list), text(main, R.id.titlebar_tv_title));
        deviceTab();
        assertEquals(string(R.string.device_connected), text(main, R.id.titlebar_tv_title));
        click(main, R.id.tbv_account);
        assertEquals(string(R.string.account), text(main, R.id.titlebar_tv_title));
        click(main, R.id.tbv_livelist);
        assertEquals(string(R.string.live_list), text(main, R.id.titlebar_tv_title));
    }

    @Test
    public void theLiveListShowsTheLivesAndRefreshes() throws Exception {
        ListView list = liveList();
        assertEquals(string(R.string.live_status_started), text(row(list, "Science Fair"), R.id.text_live_state));
        assertEquals("East Hill School", text(row(list, "Morning Assembly"), R.id.text_live_from));
        assertTrue(refreshed().contains("Science Fair"));
        // The refresh also shows an updating toast.
        assertEquals(string(R.string.livelist_updating), toast());
    }

    @Test
    public void searchByTagAndByKeyword() throws Exception {
        SereachLiveActivity search = search();
        ViewGroup tags = search.findViewById(R.id.id_flowlayout);
        // The second tag is expected to be River Side School, and tapping it leaves one result.
        assertEquals("River Side School", ((TextView) tags.getChildAt(1)).getText().toString());
        click(tags.getChildAt(1));
        ListView results = search.findViewById(R.id.livelist_view);
        row(results, "Football Final");
        assertEquals(1, lives(results));

        // A keyword search replaces the tag's results.
        type(search, R.id.et_search_content, "Science");
        click(search, R.id.tv_sereach);
        row(results, "Science Fair");
        assertEquals(1, lives(results));
    }

    @Test
    public void createALiveOnTheBoxThenDeleteItFromTheList() throws Exception {
        await(mgr::isDeviceConnect);
        CreateLiveActivity.mEditLiveInfo = null; // no live handed on: the form creates one
        CreateLiveActivity create = open(CreateLiveActivity.class);
        View right = create.findViewById(R.id.titlebar_tv_right);
        assertEquals(((View) right.getParent()).getWidth(), right.getRight()); // at the right, not over the back arrow
        tap(create.findViewById(R.id.titlebar_iv_left)); // the back arrow closes the form, creating nothing
        assertTrue(create.isFinishing());
        create = open(CreateLiveActivity.class);
        type(create, R.id.edit_live_subject, "Sports Day");
        type(create, R.id.edit_live_desc, "On the main field");
        tap(create.findViewById(R.id.titlebar_tv_right));
        await(create::isFinishing);
        // The new live comes first in the manager's list.
        assertEquals("Sports Day", mgr.getLiveInfos().get(0).subject);
        assertTrue(refreshed().contains("Sports Day")); // the box told the back end

        click(row(liveList(), "Sports Day").findViewById(R.id.iv_live_delete));
        // Deleting asks for a yes confirmation. The dialog must be closed once the list no longer
        // holds the live.
        confirmYes();
        await(() -> !subjects().contains("Sports Day"));
        assertFalse(dialog().isShowing());
    }

    @Test
    public void editALiveFromTheSearchThenOneTheBoxDoesNotKnow() throws Exception {
        await(mgr::isDeviceConnect);
        SereachLiveActivity search = search();
        type(search, R.id.et_search_content, "Science");
        click(search, R.id.tv_sereach);
        click(row(search.findViewById(R.id.livelist_view), "Science Fair").findViewById(R.id.iv_live_edit));
        CreateLiveActivity edit = next(CreateLiveActivity.class);
        assertEquals(string(R.string.edit_live), text(edit, R.id.titlebar_tv_title));
        assertEquals("Science Fair", text(edit, R.id.edit_live_subject));
        // The number of lives before the edit, so saving can be checked as an edit rather than a
        // create.
        int lives = mgr.getLiveInfos().size();
        type(edit, R.id.edit_live_desc, "Projects of years five and six");
        tap(edit.findViewById(R.id.titlebar_tv_right));
        await(edit::isFinishing);
        await(() -> mgr.getLiveInfos().stream().anyMatch(l -> "Projects of years five and six".equals(l.desc)));
        assertEquals(lives, mgr.getLiveInfos().size()); // edited, not created
        refreshed(); // the box told the back end
        assertTrue(mgr.getLiveInfos().stream().anyMatch(l -> "Projects of years five and six".equals(l.desc)));

        LiveInfo unknown = new LiveInfo();
        // An ID the box does not hold. Saving it must fail with a toast and leave the form open.
        unknown.ID = 999999;
        CreateLiveActivity.mEditLiveInfo = unknown;
        edit = open(CreateLiveActivity.class);
        type(edit, R.id.edit_live_subject, "Nowhere");
        tap(edit.findViewById(R.id.titlebar_tv_right));
        await(() -> toast() != null && toast().startsWith(string(R.string.update_live_fail)));
        assertFalse(edit.isFinishing());
    }

    @Test
    public void deleteALiveFromTheSearch() throws Exception {
        await(mgr::isDeviceConnect);
        SereachLiveActivity search = search();
        // The second tag leaves Football Final as the only result, which is then deleted.
        click(((ViewGroup) search.findViewById(R.id.id_flowlayout)).getChildAt(1));
        ListView results = search.findViewById(R.id.livelist_view);
        click(row(results, "Football Final").findViewById(R.id.iv_live_delete));
        confirmYes();
        await(() -> lives(results) == 0);
        assertFalse(dialog().isShowing());
        assertFalse(refreshed().contains("Football Final")); // the box told the back end
    }

    @Test
    public void theDeviceTabShowsTheBoxAndDetectsTheNetwork() throws Exception {
        deviceTab();
        // The box name and user as the box reports them. Its network shows as wired.
        assertEquals("Classroom Box", text(main, R.id.tv_boxname));
        assertEquals("box-owner", text(main, R.id.tv_boxid));
        assertEquals(string(R.string.net_wired), text(main.findViewById(R.id.view_netset), R.id.common_tv_title));

        click(main, R.id.tv_netdetect);
        // Detection shows a toast first. The speed label then takes the box's upload speed divided
        // by 1024 twice.
        assertEquals(string(R.string.net_detecting_prompt), toast());
        // measured on this machine: far above the best level's 4 MB/s
        await(() -> text(main, R.id.tv_netspeed).equals(string(R.string.net_speed_ud, mgr.getBoxInfo().netUpSpeed / 1024f / 1024f)));
    }

    @Test
    public void wiredSettingsAreSavedStaticThenDhcpThenStaticAgain() throws Exception {
        click(deviceTab(), R.id.view_netset);
        NetSetActivity netSet = next(NetSetActivity.class);
        ((RadioGroup) netSet.findViewById(R.id.rg_net_mode)).check(R.id.rb_net_static);
        // Static mode with an address, a mask, a gateway and one DNS server.
        type(netSet, R.id.et_ipaddress, "10.1.2.30");
        type(netSet, R.id.et_ipmask, "255.255.255.0");
        type(netSet, R.id.et_gateway, "10.1.2.1");
        type(netSet, R.id.et_dns1, "10.1.2.1");
        click(netSet, R.id.titlebar_tv_right);
        await(netSet::isFinishing);
        await(() -> "10.1.2.30".equals(mgr.getBoxInfo().localIp) && !mgr.getBoxInfo().dhcp); // the box pushes its new info
        click(main, R.id.view_netset);
        NetSetActivity toDhcp = next(NetSetActivity.class);
        // The next form shows the address the box now has.
        assertEquals("10.1.2.30", text(toDhcp, R.id.et_ipaddress));
        ((RadioGroup) toDhcp.findViewById(R.id.rg_net_mode)).check(R.id.rb_net_dhcp);
        // Saving DHCP is expected to make the box push dhcp as true.
        click(toDhcp, R.id.titlebar_tv_right);
        await(() -> mgr.getBoxInfo().dhcp);
        click(main, R.id.view_netset); // static again, with the addresses the box still shows
        NetSetActivity again = next(NetSetActivity.class);
        ((RadioGroup) again.findViewById(R.id.rg_net_mode)).check(R.id.rb_net_static);
        // Saved without typing anything, the form keeps the addresses it shows.
        click(again, R.id.titlebar_tv_right);
        await(() -> !mgr.getBoxInfo().dhcp);
    }

    @Test
    public void audioSettingsLineInAndBluetooth() throws Exception {
        click(deviceTab(), R.id.view_audioset);
        AudioSetActivity audio = next(AudioSetActivity.class);
        // Line in makes the 3.5mm input the current audio device and shows its settings panel.
        click(audio, R.id.rb_audio_linein);
        await(() -> mgr.getCurAudioDev().contains("3.5mm"));
        assertEquals(View.VISIBLE, audio.findViewById(R.id.view_audio_linein_set).getVisibility());
        await(() -> ((SeekBar) audio.findViewById(R.id.sb_linein_gain)).getProgress() > 0); // the box's gain
        // The device tab's audio row follows with the line-in title.
        await(() -> string(R.string.mic_linein).equals(text(main.findViewById(R.id.view_audioset), R.id.common_tv_title)));

        click(audio, R.id.rb_audio_bluetoolth);
        // In Bluetooth mode, the right title view is tapped and the list is expected to hold two
        // devices.
        click(audio, R.id.titlebar_tv_right);
        ListView devices = audio.findViewById(R.id.lv_bluetooth);
        await(() -> devices.getCount() == 2);
        click(audio, R.id.rb_audio_buildin);
        await(() -> mgr.getCurAudioDev().contains("Build"));
    }

    @Test
    public void theListenPlaybackAndFiveGigahertzSwitches() throws Exception {
        deviceTab();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        // The listen switch flips its stored preference at once, without waiting on the box.
        boolean listen = prefs.getBoolean("AUDIO_LISTEN", false);
        click(main, R.id.view_audio_listen);
        assertEquals(!listen, prefs.getBoolean("AUDIO_LISTEN", false));

        click(main, R.id.view_audio_playback);
        // The value read after the click. The local flip below is expected to be undone by the
        // box's answer.
        boolean playback = prefs.getBoolean("AUDIO_PLAYBACK", false);
        prefs.edit().putBoolean("AUDIO_PLAYBACK", !playback).commit();
        mgr.startGetPlayback(); // the box's answer brings the switched value back
        await(() -> prefs.getBoolean("AUDIO_PLAYBACK", false) == playback);

        boolean ap5g = mgr.getBoxInfo().isAP5G;
        // The 5 GHz switch goes through the box, which pushes back the changed info.
        click(main, R.id.view_apFreq);
        await(() -> mgr.getBoxInfo().isAP5G != ap5g); // the box pushes its new info
        click(main, R.id.tbv_livelist);
        click(main, R.id.tbv_device_connect);
        assertEquals(!ap5g, prefs.getBoolean("AP_IS5G", ap5g)); // the mark, back on the tab
        click(main, R.id.view_apFreq); // one of the two turns 5G off
        // The second tap on the switch shows the AP prompt as a toast.
        assertEquals(string(R.string.ap_prompt), toast());
    }
}

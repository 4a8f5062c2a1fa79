/*
 * Turns an error enum value into a string resource id and shows it as a long toast next to the
 * name of the failed operation. showErrTaost calls getErrStrId, resolves both ids through the
 * given Context and passes the joined text to ToastUtil.
 */
package com.alverio.livecontrol.control;

import android.content.Context;
import android.widget.Toast;

import com.alverio.livecontrol.R;
import com.alverio.tool.ToastUtil;

public class ErrCodeUtils
{
    /**
     * Compares by identity down a fixed chain, so a null argument matches no branch and falls
     * through to the generic unknown-error string instead of throwing.
     */
    public static int getErrStrId(RSP_ERR_DEF errCode)
    {
        if (errCode == RSP_ERR_DEF.RSP_UNKNOWN_CMD)
        {
            return R.string.RSP_UNKNOWN_CMD;
        }
        else if (errCode == RSP_ERR_DEF.RSP_CONNECT_LOST)
        {
            return R.string.RSP_CONNECT_LOST;
        }
        else if (errCode == RSP_ERR_DEF.RSP_BEEN_KICKOUT)
        {
            return R.string.RSP_BEEN_KICKOUT;
        }
        else if (errCode == RSP_ERR_DEF.RSP_DATA_ERR)
        {
            return R.string.RSP_DATA_ERR;
        }
        else if (errCode == RSP_ERR_DEF.RSP_INMEETING)
        {
            return R.string.RSP_INMEETING;
        }
        else if (errCode == RSP_ERR_DEF.RSP_OPTION_ERR)
        {
            return R.string.RSP_OPTION_ERR;
        }
        else if (errCode == RSP_ERR_DEF.RSP_SND_DATA_ERR)
        {
            return R.string.RSP_SND_DATA_ERR;
        }
        else if (errCode == RSP_ERR_DEF.RSP_ANCT_NOTEXIST)
        {
            return R.string.RSP_ANCT_NOTEXIST;
        }
        else if (errCode == RSP_ERR_DEF.RSP_MEET_START_ERR)
        {
            return R.string.RSP_MEET_START_ERR;
        }
        else if (errCode == RSP_ERR_DEF.RSP_CMEET_NO_PERMISSION)
        {
            return R.string.RSP_CMEET_NO_PERMISSION;
        }
        else if (errCode == RSP_ERR_DEF.RSP_FIXMEET_NOBALANCE)
        {
            return R.string.RSP_FIXMEET_NOBALANCE;
        }
        else if (errCode == RSP_ERR_DEF.RSP_FIXMEETING_TOOMANY)
        {
            return R.string.RSP_FIXMEETING_TOOMANY;
        }
        else if (errCode == RSP_ERR_DEF.RSP_MEETINGNOTSTART)
        {
            return R.string.RSP_MEETINGNOTSTART;
        }
        else if (errCode == RSP_ERR_DEF.RSP_MEETINGOVER)
        {
            return R.string.RSP_MEETINGOVER;
        }
        else if (errCode == RSP_ERR_DEF.RSP_MEETID_INVALID)
        {
            return R.string.RSP_MEETID_INVALID;
        }
        else if (errCode == RSP_ERR_DEF.RSP_CANNOT_BORADCAST)
        {
            return R.string.RSP_CANNOT_BORADCAST;
        }
        else if (errCode == RSP_ERR_DEF.RSP_NET_ERR)
        {
            return R.string.RSP_NET_ERR;
        }
        else if (errCode == RSP_ERR_DEF.RSP_BALANCELESSERROR)
        {
            return R.string.RSP_BALANCELESSERROR;
        }
        else if (errCode == RSP_ERR_DEF.RSP_SEND_FAIL)
        {
            return R.string.RSP_SEND_FAIL;
        }
        else
        {
            // Any value not tested above, RSP_SUCCESS included, gets this fallback, so a new enum
            // constant needs its own branch to show a specific message.
            return R.string.RSP_UNKNOWN_ERR;
        }
    }

    /**
     * optionId must be a string resource id, because it goes straight to getString, which throws
     * for an id it cannot resolve.
     */
    public static void showErrTaost(Context context, int optionId, RSP_ERR_DEF errCode)
    {
        final int errStrId = getErrStrId(errCode);
        // With an operation string of Start and an error string of Timeout, the text becomes Start
        // ( Timeout ): the operation first, then the error in brackets.
        final String txt = String.format("%s ( %s )", context.getString(optionId),
                context.getString(errStrId));
        // Only the built text is passed on; the Context is used just to look up the two strings.
        ToastUtil.showToast(txt, Toast.LENGTH_LONG);
    }
}

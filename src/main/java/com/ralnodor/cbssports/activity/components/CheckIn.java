/*
 * Builds a game check-in widget from one XML element: an away vote bar, a check-in button and a
 * home vote bar, each bar filled in proportion to a team's percentage. Tapping the button reads a
 * private properties file keyed by gameId. If the game is not recorded there, a confirm dialog
 * opens where the user picks a team by its logo and can share to Facebook or Twitter. Confirming
 * queues the team's check-in request and a log request, records the gameId, and shows a result
 * dialog with recomputed counts and percentages. The result dialog also resizes the main bars
 * through view references stored when the constructor built them, so the constructor must run
 * first.
 */
package com.ralnodor.cbssports.activity.components;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralnodor.cbssports.activity.R;
import com.ralnodor.cbssports.activity.activity.CBSPageActivity;
import com.ralnodor.cbssports.activity.util.CommonFunctions;
import com.ralnodor.cbssports.activity.util.UFrameLayout;
import com.ralnodor.cbssports.activity.util.ULinearLayout;
import com.ralnodor.cbssports.activity.util.URLUTF8Encoder;
import com.ralnodor.cbssports.activity.util.UTextView;
import com.ralnodor.engine.connection.request.BackgroundRequest;
import com.ralnodor.engine.connection.request.URLRequestTask;
import com.ralnodor.engine.utils.Constants;
import com.ralnodor.engine.utils.Utils;
import com.ralnodor.engine.utils.XMLUtils;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;

import org.w3c.dom.Element;

/**
 * Compact check-in widget: away vote bar, check-in button, home vote bar, plus the confirm and
 * result dialogs it opens. The count, percentage, abbreviation, color and log URL fields belong
 * to each instance; the selection flags and apIUrl are static, so every instance shares them.
 */
public class CheckIn extends ULinearLayout
{

    /**
     * Total shown in the result dialog as allCount + 1; stays 0 if the allCount text does not
     * parse.
     */
    private int allCount = 0;
    /**
     * homeCount and awayCount come from the XML and are incremented by showResultPopup for the
     * picked team before the percentages are recomputed.
     */
    private int homeCount = 0;
    private int awayCount = 0;
    private String homeAbbr = "";
    private String awayAbbr = "";
    private String homeColor = "";
    String awayColor = "";
    /**
     * Set from the main bars' parsed percent text, then overwritten by showResultPopup; popup and
     * result bar widths read these stored values rather than parsing again.
     */
    private int awayPerc = 0;
    private int homePerc = 0;
    public String logUrl = "";
    /**
     * After any logo tap at most one of these flags is true; showConfirmPopup clears both each
     * time it opens.
     */
    private static boolean homeClicked = false;
    private static boolean awayClicked = false;
    /**
     * Holds the action URL of the team most recently confirmed; it is written in doAction just
     * before that URL is queued.
     */
    public static String apIUrl = "";

    String gameTime = "";
    private String homeUrl = "";
    private String awayUrl = "";
    public String gameId = "";
    /**
     * Replaced each time showConfirmPopup runs; the confirm button, the close image and the
     * alert's Cancel button all dismiss whichever dialog it currently holds.
     */
    public Dialog popUp = null;
    public Dialog resultPopUp = null;
    public Button checkInButton = null;
    public String checkedInButtonText = "";
    public String pictureUrl = "";
    private TextView awayPercText = null;
    private TextView homePercText = null;
    private ImageView awayTeamImageFrame = null;
    private ImageView homeTeamImageFrame = null;
    private TextView awayGraphText = null;
    private TextView homeGraphText = null;
    private TextView awayGraphGlassView = null;
    private TextView homeGraphGlassView = null;
    /**
     * Recreated by getConfirmButton for each confirm dialog; the logo click handlers rewrite its
     * text, so it must be assigned before the dialog is shown.
     */
    Button confirmButton;
    private Element checkInElem = null;
    /**
     * The cast applies to the product before the division, e.g. widthPixels 720 gives (int) 748.8
     * = 748, then 748 / 100 = 7 px.
     */
    int one4padding = (int) (Constants.dm.widthPixels * 1.04) / 100;


    /**
     * popUpElem is kept as checkInElem because addTeamGraph, addTeamButtonLayout and
     * addFBTwitterButtons read further children from it after the constructor's own parsing;
     * highlightDrawableRadius goes only to the superclass.
     */
    public CheckIn(final Context context, int highlightDrawableRadius, Element popUpElem)
    {
        super(context, LinearLayout.VERTICAL, highlightDrawableRadius, false);
        checkInElem = popUpElem;
        // If any count fails to parse, that count and the ones after it keep their initial value
        // of 0.
        try
        {
            allCount = Integer.parseInt(XMLUtils.getNodeText(XMLUtils.getChild(popUpElem, "allCount")));
            homeCount = Integer.parseInt(XMLUtils.getNodeText(XMLUtils.getChild(popUpElem, "homeCount")));
            awayCount = Integer.parseInt(XMLUtils.getNodeText(XMLUtils.getChild(popUpElem, "awayCount")));
        }
        catch (Exception ex)
        {
        }
        // The team colors are read later by addTeamGraph, so they must be set before any graph is
        // built below.
        homeColor = XMLUtils.getNodeText(XMLUtils.getChild(popUpElem, "homeTeamColorCheckIn"));
        awayColor = XMLUtils.getNodeText(XMLUtils.getChild(popUpElem, "awayTeamColorCheckIn"));
        gameId = XMLUtils.getNodeText(XMLUtils.getChild(popUpElem, "gameId"));
        gameTime = XMLUtils.getNodeText(XMLUtils.getChild(popUpElem, "gameTime"));
        homeAbbr = XMLUtils.getNodeText(XMLUtils.getChild(popUpElem, "homeAbbr"));
        awayAbbr = XMLUtils.getNodeText(XMLUtils.getChild(popUpElem, "awayAbbr"));
        homeUrl = XMLUtils.getNodeText(XMLUtils.getChild(popUpElem, "homeUrl"));
        awayUrl = XMLUtils.getNodeText(XMLUtils.getChild(popUpElem, "awayUrl"));

        pictureUrl = XMLUtils.getNodeText(XMLUtils.getChild(popUpElem, "imageURL"));

        String checkInButtonText = XMLUtils.getNodeText(XMLUtils.getChild(popUpElem, "checkInButtonText"));

        checkedInButtonText = XMLUtils.getNodeText(XMLUtils.getChild(popUpElem, "checkedInButtonText"));

        String baseURL = "";

        // logUrl is only set when both logURL and its "a" child exist; otherwise it stays
        // empty.
        Element logUrlEle = XMLUtils.getChild(popUpElem, "logURL");
        if (logUrlEle != null)
        {
            Element aTag = XMLUtils.getChild(logUrlEle, "a");
            if (aTag != null)
            {
                // DOM getAttribute returns an empty string for an absent attribute, so a missing
                // baseURL keeps the href as given, and only a case-insensitive "true" prefixes
                // Constants.baseUrl.
                baseURL = logUrlEle.getAttribute("baseURL");
                logUrl = aTag.getAttribute("href");
                if (baseURL.equalsIgnoreCase("true"))
                    logUrl = Constants.baseUrl + logUrl;

                // Each CIparam with a non-empty name adds "&name=value" without encoding, e.g.
                // href "/log?x=1" with name "g" and value "5" becomes "/log?x=1&g=5"; params
                // follow the order getChildElements returns them in.
                ArrayList<Element> childs = XMLUtils.getChildElements(logUrlEle, "CIparam");
                for (Element child : childs)
                {
                    String key = child.getAttribute("name");
                    String value = child.getAttribute("value");
                    if (!key.equals(""))
                        logUrl = logUrl + "&" + key + "=" + value;
                }
            }
        }

        // Loaded only to choose the initial button state. A missing file raises an IOException,
        // and in that case an empty private file is created so later reads find one.
        final Properties prop = new Properties();
        try{
            FileInputStream in = context.openFileInput("checkin.properties");
            prop.load(in);
            in.close();
        } catch(IOException e){
            try {
                context.openFileOutput("checkin.properties", Context.MODE_PRIVATE).close();
            } catch (Exception e2) {
            }
        }
        // Children are added in a fixed order: away bar, check-in button, home bar.
        ULinearLayout outerLayout = new ULinearLayout(context, -1);
        FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        buttonParams.gravity = Gravity.BOTTOM;
        // The widget's own params are FrameLayout params with BOTTOM gravity, and the inner layout
        // is also bottom-aligned so the bars and button sit on a common bottom edge.
        this.setLayoutParams(buttonParams);
        outerLayout.setGravity(Gravity.BOTTOM);
        // Each main bar frame gets 32 percent of widthPixels; showResultPopup resizes these bars
        // with the same 32 and the two must stay in step.
        outerLayout.addView(addTeamGraph(context, "away", "main", 32, Constants.dm.widthPixels));
        checkInButton = new Button(context);
        // This text is always replaced below, by either the checked-in or the check-in text from
        // the XML.
        checkInButton.setText("Check In");
        checkInButton.setPadding(0, 5, 0, 0);
        checkInButton.setTextColor(Color.WHITE);
        checkInButton.setTypeface(CBSPageActivity.boldStyle);
        // The state with an empty state set matches any state, so checkin_button is the fallback
        // background after the highlight states.
        StateListDrawable states = CommonFunctions.getHighlightStateListDrawable(6);
        states.addState(new int[]{}, Utils.getBitmapDrawable(R.drawable.checkin_button));
        checkInButton.setBackgroundDrawable(states);
        // An existing non-empty entry for gameId means this game was already confirmed; the button
        // then gets the checked-in text and no click listener, so taps do nothing.
        if (prop.get(gameId) != null && !prop.get(gameId).equals(""))
        {
            checkInButton.setText(checkedInButtonText);
            checkInButton.setTextColor(CBSPageActivity.buttonTextColor);
        }
        else
        {
            checkInButton.setText(checkInButtonText);
            checkInButton.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View view)
                {
                    // The file is read again at tap time because a confirm in this or another
                    // instance may have recorded gameId after construction; doAction changes the
                    // text but leaves this listener in place, so a later tap ends at the toast.
                    Properties prop = new Properties();
                    try
                    {
                        FileInputStream in = context.openFileInput("checkin.properties");
                        prop.load(in);
                        in.close();
                    }
                    catch (IOException e)
                    {
                        try
                        {
                            context.openFileOutput("checkin.properties", Context.MODE_PRIVATE).close();
                        }
                        catch (Exception e2)
                        {
                        }
                    }
                    if (prop.get(gameId) != null && !prop.get(gameId).equals(""))
                        Toast.makeText(context, "Already Checked-In.", Toast.LENGTH_SHORT).show();
                    else
                        showConfirmPopup(context);

                }
            });
        }
        outerLayout.addView(checkInButton);
        outerLayout.addView(addTeamGraph(context, "home", "main", 32, Constants.dm.widthPixels));
        addView(outerLayout);
    }

    /**
     * Builds one bar frame: a colored bar, a glass overlay of the same width and centered percent
     * text. The frame's minimum width is width * percCount / 100, and the bar takes the team's
     * share of that, e.g. width 720, percCount 32, awayPerc 60 gives 230 then 230 * 60 / 100 = 138
     * px. type is "main", "popup" or "result".
     */
    private UFrameLayout addTeamGraph(Context context, String team, String type, int percCount, int width)
    {
        UFrameLayout teamGraphFrame = new UFrameLayout(context, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, -1);
        teamGraphFrame.setMinimumWidth(width * percCount / 100);
        // Reads the "awayPercent" or "homePercent" child, whose text is expected to hold a number
        // followed by '%'.
        String per = XMLUtils.getNodeText(XMLUtils.getChild(checkInElem, team + "Percent"));
        int perc = 0;

        if (team.equalsIgnoreCase("away"))
        {
            teamGraphFrame.setBackgroundResource(R.drawable.left_team_graph);
        }
        else
        {
            // Only the home bar in the result dialog uses right_team_graph; every other bar uses
            // left_team_graph.
            if (type.equals("result"))
                teamGraphFrame.setBackgroundResource(R.drawable.right_team_graph);
            else
                teamGraphFrame.setBackgroundResource(R.drawable.left_team_graph);
        }

        UTextView teamGraph = new UTextView(context, Color.TRANSPARENT, 10.0f, -1);
        FrameLayout.LayoutParams teamGraphParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        teamGraph.setText("\n");
        try
        {
            // Takes the digits before the first '%', e.g. "60%" gives 60. Text without '%' makes
            // indexOf return -1, the substring throws and perc stays 0; non-main bars discard perc
            // anyway.
            perc = Integer.parseInt(per.substring(0, per.indexOf("%")));
        }
        catch (Exception ex)
        {
        }
        if (team.equalsIgnoreCase("away"))
        {
            if (type.equals("result"))
            {
                // In the result dialog both bars start from the left; in the main and popup
                // layouts the away bar hugs the right edge of its frame.
                teamGraphParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
            }
            else
            {
                teamGraphParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
            }
            teamGraph.setBackgroundColor(Utils.getColor(awayColor, Color.GRAY));
            // Only the main bar records perc and keeps view references. Popup and result bars
            // reuse the stored percent, so the main bars must be built first and
            // showResultPopup must update it before building result bars.
            if (type.equals("main"))
            {
                awayGraphText = teamGraph;
                awayPerc = perc;
            }

            // For popup and result bars awayPerc is the value stored by the main bar or by
            // showResultPopup, not this call's parsed perc.
            teamGraph.setWidth(width * percCount / 100 * awayPerc / 100);

        }
        else
        {
            teamGraphParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
            teamGraph.setBackgroundColor(Utils.getColor(homeColor, Color.GRAY));
            if (type.equals("main"))
            {
                homeGraphText = teamGraph;
                homePerc = perc;
            }

            teamGraph.setWidth(width * percCount / 100 * homePerc / 100);

        }

        teamGraph.setLayoutParams(teamGraphParams);
        teamGraphFrame.addView(teamGraph);
        // The overlay reuses teamGraphParams, the same LayoutParams object as the bar, so it gets
        // identical gravity, and its width matches the bar's so it covers only the colored part.
        UTextView glassEffect = new UTextView(context, Color.BLACK, CBSPageActivity.mediumFontSize, -1);
        glassEffect.setBackgroundResource(R.drawable.glass_fg);

        if (team.equalsIgnoreCase("away"))
        {
            if (type.equals("main"))
                awayGraphGlassView = glassEffect;
            glassEffect.setWidth(width * percCount / 100 * awayPerc / 100);
        }
        else
        {
            if (type.equals("main"))
                homeGraphGlassView = glassEffect;
            glassEffect.setWidth(width * percCount / 100 * homePerc / 100);
        }

        glassEffect.setLayoutParams(teamGraphParams);
        teamGraphFrame.addView(glassEffect);


        UTextView perText = new UTextView(context, Color.WHITE, CBSPageActivity.mediumFontSize, -1);
        FrameLayout.LayoutParams percParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        percParams.gravity = Gravity.CENTER;
        perText.setLayoutParams(percParams);
        // Result bars show the recomputed integer percentage; main and popup bars show the raw XML
        // text as given.
        if (type.equals("result"))
        {
            if (team.equals("away"))
                perText.setText(awayPerc + "%");
            else
                perText.setText(homePerc + "%");
        }
        else
        {
            perText.setText(per);
        }
        perText.setTypeface(CBSPageActivity.boldStyle);
        // Only main-bar percent texts are kept, because showResultPopup rewrites them after a
        // confirm.
        if (team.equalsIgnoreCase("away") && type.equals("main"))
        {
            awayPercText = perText;
        }
        else if (type.equals("main"))
            homePercText = perText;
        teamGraphFrame.addView(perText);
        return teamGraphFrame;

    }

    /**
     * Clears the shared selection, then builds a frame with a padded content column and a close
     * image laid over it. The column holds a header, divider, logos around "VS", abbreviations,
     * popup bars, share row and confirm button. The dialog is created on Utils.currentActivity
     * rather than on context.
     */
    private void showConfirmPopup(final Context context)
    {
        homeClicked = false;
        awayClicked = false;
        // 95 percent of the screen width, e.g. 720 - 720 * 5 / 100 = 720 - 36 = 684.
        final int popWidth = Constants.dm.widthPixels - Constants.dm.widthPixels * 5 / 100;

        UFrameLayout popFrameLayout = new UFrameLayout(context, -1);
        ULinearLayout popLayout = new ULinearLayout(context, LinearLayout.VERTICAL, -1, true);
        ULinearLayout innerFrameLayout = new ULinearLayout(context, -1);
        int padding = Constants.dm.widthPixels * 2 / 100;
        innerFrameLayout.setPadding(padding, padding, padding, padding);

        innerFrameLayout.addView(popLayout);
        popFrameLayout.addView(innerFrameLayout);
        popFrameLayout.addView(addCancelImageButton(context, false));

        UTextView popHeader = new UTextView(context, Color.WHITE, CBSPageActivity.largeFontSize, FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, -1);
        popHeader.setText("Check In");
        popHeader.setTypeface(CBSPageActivity.boldStyle);
        popHeader.setGravity(Gravity.CENTER);
        popHeader.setBackgroundResource(R.drawable.game_header_blue);
        popLayout.addView(popHeader);

        ImageView header_divider = new ImageView(context);
        header_divider.setImageResource(R.drawable.frame_divider);
        popLayout.addView(header_divider);
        ULinearLayout midLayout = new ULinearLayout(context, LinearLayout.VERTICAL, -1, false);
        midLayout.setGravity(Gravity.CENTER_VERTICAL);
        GradientDrawable gd = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{Color.rgb(205, 203, 205), Color.WHITE, Color.WHITE, Color.rgb(205, 203, 205), Color.WHITE, Color.WHITE});
        midLayout.setBackgroundDrawable(gd);

        // Invisible text keeps one line of height as a top spacer in the middle section.
        UTextView blank = new UTextView(context, Color.WHITE, CBSPageActivity.mediumFontSize, -1);
        blank.setText(awayAbbr);
        blank.setVisibility(View.INVISIBLE);
        midLayout.addView(blank);
        ULinearLayout teamLayout = new ULinearLayout(context, -1);
        teamLayout.setGravity(Gravity.CENTER_VERTICAL);
        // The row splits popWidth as 10 + 30 (logo frame minimum) + 20 (VS) + 30 + 10 percent;
        // addTeamAbbrLayout uses the same split so each abbreviation sits under its logo.
        teamLayout.addView(CommonFunctions.getBlankTextView(context, popWidth * 10 / 100));
        teamLayout.addView(addTeamButtonLayout(context, "away", popWidth));

        UTextView vsText = new UTextView(context, Color.BLACK, CBSPageActivity.mediumFontSize, -1);
        vsText.setWidth(popWidth * 20 / 100);
        vsText.setGravity(Gravity.CENTER);
        vsText.setText("VS");
        vsText.setTypeface(CBSPageActivity.boldStyle);
        teamLayout.addView(vsText);

        teamLayout.addView(addTeamButtonLayout(context, "home", popWidth));
        teamLayout.addView(CommonFunctions.getBlankTextView(context, popWidth * 10 / 100));
        midLayout.addView(teamLayout);
        midLayout.addView(addTeamAbbrLayout(context, popWidth));

        ULinearLayout popAbbrLayout = new ULinearLayout(context, -1);
        popAbbrLayout.setBackgroundColor(Utils.getColor("#DEDEDE", Color.GRAY));
        popAbbrLayout.setPadding(0, one4padding, 0, one4padding);
        // Two popup bars of 49 percent each with a 2 percent gap fill popWidth.
        popAbbrLayout.addView(addTeamGraph(context, "away", "popup", 49, popWidth));
        popAbbrLayout.addView(CommonFunctions.getBlankTextView(context, popWidth * 2 / 100));
        popAbbrLayout.addView(addTeamGraph(context, "home", "popup", 49, popWidth));
        midLayout.addView(popAbbrLayout);
        UTextView sharefriends = new UTextView(context, Color.BLACK, CBSPageActivity.mediumFontSize, -1);
        sharefriends.setText("Share With Friends");
        sharefriends.setPadding(0, one4padding, 0, one4padding * 2);
        sharefriends.setTypeface(CBSPageActivity.boldStyle);
        sharefriends.setGravity(Gravity.CENTER);
        midLayout.addView(sharefriends);
        midLayout.addView(addFBTwitterButtons(context));
        TextView blank2 = new TextView(context);
        blank2.setHeight((int) (Constants.dm.heightPixels * 2.34) / 100);
        midLayout.addView(blank2);
        ImageView header_divider2 = new ImageView(context);
        header_divider2.setImageResource(R.drawable.frame_divider);
        midLayout.addView(header_divider2);
        // Must run before confirmButton is added here, since it assigns the field that the logo
        // handlers also write to.
        getConfirmButton(context);
        midLayout.addView(confirmButton);
        popLayout.addView(midLayout);
        // popUp is assigned before show so that the close and confirm handlers dismiss this
        // dialog.
        Dialog dialog = new Dialog(Utils.currentActivity, R.style.CustomTheme);
        popUp = dialog;
        dialog.setContentView(popFrameLayout);
        dialog.show();

    }

    /**
     * Stores the logo frame in awayTeamImageFrame or homeTeamImageFrame so a tap on either can
     * swap both backgrounds; both frames exist before the dialog is shown, so neither reference is
     * null when a tap arrives.
     */
    private UFrameLayout addTeamButtonLayout(Context context, final String teamSide, int popWidth)
    {
        UFrameLayout teamFrameLayout = new UFrameLayout(context, FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, -1);
        teamFrameLayout.setMinimumWidth(popWidth * 30 / 100);
        ImageView frameImage = new ImageView(context);

        if (teamSide.equals("away"))
            awayTeamImageFrame = frameImage;
        else
            homeTeamImageFrame = frameImage;

        frameImage.setBackgroundResource(R.drawable.team_logo_frame);
        teamFrameLayout.addView(frameImage);
        FrameLayout.LayoutParams imageLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        imageLayoutParams.gravity = Gravity.CENTER;
        ImageView logoImageView = new ImageView(context);
        logoImageView.setLayoutParams(imageLayoutParams);
        // The logo URL is read from the "awayTeamLogo" or "homeTeamLogo" child and loaded by
        // Utils.setImage.
        String teamUrl = XMLUtils.getNodeText(XMLUtils.getChild(checkInElem, teamSide + "TeamLogo"));
        Utils.setImage(logoImageView, teamUrl, false);

        // A tap selects this side: it marks its frame as selected, resets the other frame, sets
        // the flags so exactly one is true, and names the team on the confirm button, e.g.
        // abbreviation "XYZ" gives "Confirm XYZ Check In".
        frameImage.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                if (teamSide.equals("away"))
                {
                    confirmButton.setText("Confirm " + awayAbbr + " Check In");
                    awayTeamImageFrame.setBackgroundResource(R.drawable.team_logo_frame_selected);
                    homeTeamImageFrame.setBackgroundResource(R.drawable.team_logo_frame);
                    homeClicked = false;
                    awayClicked = true;
                }
                else
                {
                    confirmButton.setText("Confirm " + homeAbbr + " Check In");
                    homeTeamImageFrame.setBackgroundResource(R.drawable.team_logo_frame_selected);
                    awayTeamImageFrame.setBackgroundResource(R.drawable.team_logo_frame);
                    homeClicked = true;
                    awayClicked = false;
                }
            }
        });
        teamFrameLayout.addView(logoImageView);

        return teamFrameLayout;
    }


    /**
     * Mirrors the 10/30/20/30/10 percent split of the logo row, with blank views in place of the
     * outer columns and the VS text.
     */
    private ULinearLayout addTeamAbbrLayout(Context context, int popWidth)
    {
        ULinearLayout abbrLayout = new ULinearLayout(context, -1);
        abbrLayout.addView(CommonFunctions.getBlankTextView(context, popWidth * 10 / 100));
        UTextView awayTwoLetter = new UTextView(context, Color.BLACK, CBSPageActivity.mediumFontSize, -1);
        awayTwoLetter.setText(awayAbbr);
        awayTwoLetter.setMinWidth(popWidth * 30 / 100);
        awayTwoLetter.setGravity(Gravity.CENTER);
        awayTwoLetter.setTypeface(CBSPageActivity.boldStyle);
        abbrLayout.addView(awayTwoLetter);
        abbrLayout.addView(CommonFunctions.getBlankTextView(context, popWidth * 20 / 100));
        UTextView homeTwoLetter = new UTextView(context, Color.BLACK, CBSPageActivity.mediumFontSize, -1);
        homeTwoLetter.setText(homeAbbr);
        homeTwoLetter.setMinWidth(popWidth * 30 / 100);
        homeTwoLetter.setGravity(Gravity.CENTER);
        homeTwoLetter.setTypeface(CBSPageActivity.boldStyle);
        abbrLayout.addView(homeTwoLetter);
        abbrLayout.addView(CommonFunctions.getBlankTextView(context, popWidth * 10 / 100));
        return abbrLayout;
    }

    /**
     * Each icon gets a click listener only when its XML child exists: a "view" child named FBView
     * for Facebook and a twitterShare child for Twitter. Without one the icon is still shown but
     * does nothing when tapped.
     */
    private ULinearLayout addFBTwitterButtons(Context context)
    {
        ULinearLayout shareLayout = new ULinearLayout(context, -1);
        shareLayout.setGravity(Gravity.CENTER);
        ImageView facebookImageView = new ImageView(context);
        StateListDrawable states = CommonFunctions.getHighlightStateListDrawable(6);
        states.addState(new int[]{}, Utils.getBitmapDrawable(R.drawable.facebook_icon));
        facebookImageView.setBackgroundDrawable(states);

        final Element fbElem = XMLUtils.getChildWithAttribute(checkInElem, "view", "name", "FBView");
        if (fbElem != null)
        {
            facebookImageView.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(final View v)
                {
                    boolean isPostFB = false;

                    // With a team selected, the Facebook view gets "Go <abbr>!" as its text, e.g.
                    // "Go XYZ!"; with no selection it gets an empty string. The created object is
                    // not stored.
                    if (awayClicked)
                    {
                        isPostFB = true;
                        new FacebookView(v.getContext(), fbElem, "Go " + awayAbbr + "!");
                    }
                    else if (homeClicked)
                    {
                        isPostFB = true;
                        new FacebookView(v.getContext(), fbElem, "Go " + homeAbbr + "!");
                    }
                    if (!isPostFB)
                    {
                        new FacebookView(v.getContext(), fbElem, "");
                    }
                }
            });

        }
        facebookImageView.setPadding(0, 0, one4padding * 4, 0);
        shareLayout.addView(facebookImageView);
        ImageView twitterImageView = new ImageView(context);
        states = CommonFunctions.getHighlightStateListDrawable(6);
        states.addState(new int[]{}, Utils.getBitmapDrawable(R.drawable.twitter_icon));
        twitterImageView.setBackgroundDrawable(states);
        final Element twitterElement = XMLUtils.getChild(checkInElem, "twitterShare");
        if (twitterElement != null)
        {
            // The tweetText attribute is read once when the row is built and is opened as a full
            // URI by twitterShareUrl.
            final String fullURL = twitterElement.getAttribute("tweetText");
            twitterImageView.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    twitterShareUrl(fullURL);
                }
            });

        }
        twitterImageView.setPadding(0, 0, one4padding * 4, 0);
        shareLayout.addView(twitterImageView);

        return shareLayout;
    }

    /**
     * Each call creates a new button and replaces the field, so handlers always refer to the
     * button in the current dialog.
     */
    private void getConfirmButton(final Context context)
    {
        confirmButton = new Button(context);
        confirmButton.setText("Confirm");
        confirmButton.setTypeface(CBSPageActivity.boldStyle);
        confirmButton.setTextColor(CBSPageActivity.buttonTextColor);
        StateListDrawable states = CommonFunctions.getHighlightStateListDrawable(6);
        states.addState(new int[]{}, Utils.getBitmapDrawable(R.drawable.more_button));
        confirmButton.setBackgroundDrawable(states);
        confirmButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                // logUrl gets a selTeam parameter appended on each confirm.
                if (awayClicked)
                {
                    logUrl += "&selTeam=" + URLUTF8Encoder.encode(awayAbbr);
                    doAction(awayUrl);
                }
                else if (homeClicked)
                {
                    logUrl += "&selTeam=" + URLUTF8Encoder.encode(homeAbbr);
                    doAction(homeUrl);
                }
                else
                {
                    Toast.makeText(context, "Click on any team.", Toast.LENGTH_SHORT).show();
                }
            }

            // Queues the team request before the log request, then dismisses the confirm dialog.
            // showResultPopup runs while the selection flags are still set, since it uses them to
            // pick which count to increment. The gameId is recorded last, after the main button
            // shows the checked-in text.
            public void doAction(String checkInAction)
            {
                apIUrl = checkInAction;
                BackgroundRequest checkInRequest = new BackgroundRequest(checkInAction, 0, Utils.currentActivity);
                URLRequestTask.addRequest(checkInRequest);
                BackgroundRequest logRequest = new BackgroundRequest(logUrl, 0, Utils.currentActivity);
                URLRequestTask.addRequest(logRequest);
                popUp.dismiss();
                showResultPopup(context);
                checkInButton.setText(checkedInButtonText);
                checkInButton.setTextColor(CBSPageActivity.buttonTextColor);
                // Reloading before storing keeps the entries of other games when the whole file is
                // rewritten.
                Properties prop = new Properties();
                try
                {
                    FileInputStream in = context.openFileInput("checkin.properties");
                    prop.load(in);
                    in.close();
                }
                catch (IOException e)
                {
                }
                try
                {
                    FileOutputStream out;
                    // Any non-empty value counts as checked in for the tests in the constructor
                    // and the tap handler; "yes" is the value written here.
                    prop.put(gameId, "yes");
                    out = context.openFileOutput("checkin.properties", Context.MODE_PRIVATE);
                    prop.store(out, null);
                    out.close();
                }
                catch (IOException e)
                {
                }

            }
        });
    }

    /**
     * Opens the URI with an ACTION_VIEW intent from Utils.currentActivity, so the URI's scheme
     * decides which app handles it.
     */
    public void twitterShareUrl(String fullURL)
    {
        Uri uri = Uri.parse(fullURL);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        Utils.currentActivity.startActivity(intent);
    }

    /**
     * isResult picks which dialog the image closes: the result dialog, or the confirm dialog.
     */
    private ImageView addCancelImageButton(Context context, final boolean isResult)
    {
        ImageView imageView = new ImageView(context);
        imageView.setBackgroundResource(R.drawable.close_button);
        FrameLayout.LayoutParams buttonParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        buttonParams.gravity = Gravity.RIGHT;
        imageView.setLayoutParams(buttonParams);

        imageView.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                if (isResult)
                    resultPopUp.dismiss();
                else
                {
                    // With a team picked, an alert asks first: OK has no listener, so only the
                    // alert closes and the confirm dialog stays open; Cancel closes the confirm
                    // dialog. With no pick, the confirm dialog closes at once.
                    if (awayClicked || homeClicked)
                    {
                        AlertDialog.Builder builder = new AlertDialog.Builder(Utils.currentActivity);
                        builder.setMessage("Do you want to confirm?")
                                .setCancelable(false)
                                .setPositiveButton("OK", null)
                                .setNegativeButton("Cancel", new DialogInterface.OnClickListener()
                                {
                                    public void onClick(DialogInterface dialog, int id)
                                    {
                                        popUp.dismiss();
                                    }
                                });
                        AlertDialog alert = builder.create();
                        alert.show();
                    }
                    else
                        popUp.dismiss();
                }

            }

        });
        return imageView;
    }


    /**
     * Requires the main bars built by the constructor, because it writes to their stored views at
     * the end. Each call also increments the selected team's count again.
     */
    public void showResultPopup(final Context context)
    {
        final int popWidth = Constants.dm.widthPixels - Constants.dm.widthPixels * 5 / 100;
        UFrameLayout popFrameLayout = new UFrameLayout(context, -1);
        ULinearLayout popLayout = new ULinearLayout(context, LinearLayout.VERTICAL, -1, true);
        ULinearLayout innerFrameLayout = new ULinearLayout(context, -1);
        int padding = Constants.dm.widthPixels * 2 / 100;
        innerFrameLayout.setPadding(padding, padding, padding, padding);
        innerFrameLayout.addView(popLayout);
        popFrameLayout.addView(innerFrameLayout);
        popFrameLayout.addView(addCancelImageButton(context, true));
        UTextView popHeader = new UTextView(context, Color.WHITE, CBSPageActivity.largeFontSize, FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, -1);
        popHeader.setText("Check In");
        popHeader.setTypeface(CBSPageActivity.boldStyle);
        popHeader.setGravity(Gravity.CENTER);
        popHeader.setBackgroundResource(R.drawable.game_header_blue);
        popLayout.addView(popHeader);
        ImageView header_divider = new ImageView(context);
        header_divider.setImageResource(R.drawable.frame_divider);
        popLayout.addView(header_divider);
        UTextView thanks = new UTextView(context, Color.BLACK, CBSPageActivity.mediumFontSize, -1);
        thanks.setTypeface(CBSPageActivity.boldStyle);
        thanks.setText("Thanks for Checking In!");
        thanks.setGravity(Gravity.CENTER);
        thanks.setPadding(0, one4padding, 0, one4padding);
        popLayout.addView(thanks);
        UFrameLayout midFrameLayout = new UFrameLayout(context, -1);
        // Trims 5 percent from each side of popWidth, e.g. 684 - (684 * 5 / 100) * 2 = 684 - 34 *
        // 2 = 616.
        int fullWidth = popWidth - popWidth * 5 / 100 * 2;
        ULinearLayout outerLayout = new ULinearLayout(context, LinearLayout.VERTICAL, -1, false);
        GradientDrawable gd = new GradientDrawable(
                GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{Color.rgb(150, 150, 150), Color.WHITE});
        gd.setCornerRadius(8f);
        outerLayout.setBackgroundDrawable(gd);
        outerLayout.setPadding(one4padding * 2, 0, 0, 0);
        outerLayout.setMinimumWidth(fullWidth);

        if (awayClicked)
            awayCount++;
        if (homeClicked)
            homeCount++;

        // Requires awayCount + homeCount to be non-zero; when called from doAction one of them was
        // just incremented. Integer division truncates, and homePerc is the remainder so the two
        // always sum to 100, e.g. away 2 and home 3 give 200 / 5 = 40 and 60.
        awayPerc = (awayCount * 100) / (awayCount + homeCount);
        homePerc = 100 - awayPerc;
        // Spacer height of 1.17 percent of heightPixels, cast before dividing, as with
        // one4padding.
        int bPx = (int) (Constants.dm.heightPixels * 1.17) / 100;
        TextView blankLogo = new TextView(context);
        blankLogo.setHeight(bPx);
        outerLayout.addView(blankLogo);
        outerLayout.addView(addTeamGraphResult(context, "away", fullWidth));
        TextView blankLogo1 = new TextView(context);
        blankLogo1.setHeight(bPx);
        outerLayout.addView(blankLogo1);
        outerLayout.addView(addTeamGraphResult(context, "home", fullWidth));
        TextView blankLogo2 = new TextView(context);
        blankLogo2.setHeight(bPx);
        outerLayout.addView(blankLogo2);

        UTextView allCntTxt = new UTextView(context, Color.BLACK, CBSPageActivity.mediumFontSize, -1);
        // Adds one for this check-in in the displayed total without changing allCount.
        allCntTxt.setText("All fans : " + (allCount + 1));
        allCntTxt.setTypeface(CBSPageActivity.boldStyle);
        outerLayout.addView(allCntTxt);


        midFrameLayout.addView(outerLayout);
        popLayout.addView(midFrameLayout);
        TextView blankLogo3 = new TextView(context);
        blankLogo3.setHeight(bPx);
        popLayout.addView(blankLogo3);

        ImageView header_divider2 = new ImageView(context);
        header_divider2.setImageResource(R.drawable.frame_divider);
        popLayout.addView(header_divider2);
        Button done = new Button(context);
        StateListDrawable states = CommonFunctions.getHighlightStateListDrawable(6);
        states.addState(new int[]{}, Utils.getBitmapDrawable(R.drawable.more_button));
        done.setBackgroundDrawable(states);
        done.setTypeface(CBSPageActivity.boldStyle);
        done.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                resultPopUp.dismiss();
            }
        });
        done.setText("Done");
        done.setTextColor(CBSPageActivity.buttonTextColor);
        popLayout.addView(done);
        // resultPopUp is assigned before show so the Done button and the close image can dismiss
        // it.
        Dialog dialog = new Dialog(Utils.currentActivity, R.style.CustomTheme);
        resultPopUp = dialog;
        dialog.setContentView(popFrameLayout);
        dialog.show();
        // Brings the main bars in line with the new percentages using the constructor's 32 percent
        // formula, e.g. widthPixels 720 and awayPerc 40 give 230 * 40 / 100 = 92 px for both the
        // bar and its overlay.
        awayPercText.setText(awayPerc + "%");
        homePercText.setText(homePerc + "%");

        awayGraphText.setWidth(Constants.dm.widthPixels * 32 / 100 * awayPerc / 100);
        homeGraphText.setWidth(Constants.dm.widthPixels * 32 / 100 * homePerc / 100);

        awayGraphGlassView.setWidth(Constants.dm.widthPixels * 32 / 100 * awayPerc / 100);
        homeGraphGlassView.setWidth(Constants.dm.widthPixels * 32 / 100 * homePerc / 100);
    }

    /**
     * Builds one result row of abbreviation (10 percent), bar (80 percent via addTeamGraph with
     * percCount 80) and the team's updated count (10 percent).
     */
    private ULinearLayout addTeamGraphResult(Context context, String team, int totalWidth)
    {
        ULinearLayout teamLayout = new ULinearLayout(context, -1);
        teamLayout.setGravity(Gravity.CENTER_VERTICAL);
        UTextView teamTextView = new UTextView(context, Color.BLACK, CBSPageActivity.mediumFontSize, -1);
        teamTextView.setTypeface(CBSPageActivity.boldStyle);
        teamTextView.setWidth(totalWidth * 10 / 100);
        if (team.equals("away"))
            teamTextView.setText(awayAbbr);
        else
            teamTextView.setText(homeAbbr);
        teamLayout.addView(teamTextView);
        teamLayout.addView(addTeamGraph(context, team, "result", 80, totalWidth));
        UTextView eachTeamCount = new UTextView(context, Color.BLACK, CBSPageActivity.mediumFontSize, -1);
        eachTeamCount.setWidth(totalWidth * 10 / 100);
        eachTeamCount.setTypeface(CBSPageActivity.boldStyle);
        eachTeamCount.setGravity(Gravity.CENTER);
        if (team.equals("away"))
            eachTeamCount.setText(awayCount + "");
        else
            eachTeamCount.setText(homeCount + "");

        teamLayout.addView(eachTeamCount);
        return teamLayout;
    }

}

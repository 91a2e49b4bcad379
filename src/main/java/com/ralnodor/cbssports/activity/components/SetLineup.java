/*
 * Builds a lineup-editing screen from an XML element: each "category" under "players" gets a
 * header row, and each "player" gets a row with a name cell, a position cell, projected points and
 * next-game text. Player choices are stored in two parallel lists of JDialog objects. Entry i of
 * each list belongs to the same player. The Set Lineup button walks both lists by a shared index,
 * joins "name=status.position&" pairs and, after confirmation, loads setLineupURL followed by that
 * query. Cancel rebuilds the whole view from the same element, which throws away any choices.
 * Column widths are percentages of Constants.dm.widthPixels.
 */
package com.ralnodor.cbssports.activity.components;

import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import com.ralnodor.cbssports.activity.R;
import com.ralnodor.cbssports.activity.activity.CBSPageActivity;
import com.ralnodor.cbssports.activity.util.CommonFunctions;
import com.ralnodor.cbssports.activity.util.MessagePopUp;
import com.ralnodor.cbssports.activity.util.UFrameLayout;
import com.ralnodor.cbssports.activity.util.ULinearLayout;
import com.ralnodor.cbssports.activity.util.UTextView;
import com.ralnodor.engine.components.JDialog;
import com.ralnodor.engine.utils.Constants;
import com.ralnodor.engine.utils.Utils;
import com.ralnodor.engine.utils.XMLUtils;

import java.util.ArrayList;
import java.util.HashMap;

import org.w3c.dom.Element;

public class SetLineup extends UFrameLayout {
    /**
     * Prefix for a player's profile page. The clicked player's id is appended to it. It is read
     * from the "players" element in drawLayout, and DOM getAttribute gives "" when the attribute
     * is absent.
     */
    private String playerProfileURL = "";
    /**
     * Prefix for the submit request; the built query string is appended to it after confirmation.
     */
    private String setLineupURL = "";

    /**
     * One position JDialog is added per player whose dropDown has both "pos" and "status"
     * children. vecAllPlayerStatus gets its status JDialog in the same call, so index i in both
     * lists always refers to the same player.
     */
    ArrayList<JDialog> vecAllPlayerPosition = new ArrayList<JDialog>();
    ArrayList<JDialog> vecAllPlayerStatus = new ArrayList<JDialog>();

    /**
     * Builds the whole screen at once. Field initializers such as padding and the two lists have
     * already run by the time drawLayout is called here.
     */
    public SetLineup(Context context, Element element) {
        super(context, ViewGroup.LayoutParams.FILL_PARENT);
        setBackgroundColor(CBSPageActivity.bgGrayColor);
        drawLayout(context, element);
    }

    /**
     * Rebuilds the screen from scratch and is called by the constructor and by Cancel. Both lists
     * are replaced before any row is built, so list indices restart at 0. removeAllViews drops the
     * previous scroll view and bottom bar, so repeated calls do not stack copies.
     */
    private void drawLayout(final Context context, final Element element) {
        ULinearLayout scrollLinearLayout = new ULinearLayout(context, LinearLayout.VERTICAL, -1, false);
        scrollLinearLayout.setBackgroundColor(CBSPageActivity.bgGrayColor);
        vecAllPlayerPosition = new ArrayList<JDialog>();
        vecAllPlayerStatus = new ArrayList<JDialog>();

        this.removeAllViews();

        Element allPlayerElement = XMLUtils.getChild(element, "players");

        setLineupURL = allPlayerElement.getAttribute("setLineUpUrl");
        playerProfileURL = allPlayerElement.getAttribute("playerprofileUrl");

        // Each category's header cells use the same widths as the player row cells below: name
        // 33%, position 21%, points 11%. At 480 px these are 158, 100 and 52 px, because integer
        // division truncates.
        for (Element categoryElement : XMLUtils.getChildElements(allPlayerElement, "category")) {
            String name = categoryElement.getAttribute("name");
            ULinearLayout categoryHeaderLinearLayout = new ULinearLayout(context, -1);
            UTextView catNameTextView = addTextViewHeader(context, name, (Constants.dm.widthPixels * 33 / 100));
            // The 5 px left padding matches the name text padding in player rows, so the header
            // text lines up with the names.
            catNameTextView.setPadding(padding, 0, 0, 0);
            categoryHeaderLinearLayout.addView(catNameTextView);
            // The arithmetic is integer and truncates. For
            // 480 px, 480 * 15 / 1000 = 7. Player rows use the same gap, so the first columns line
            // up under the header.
            categoryHeaderLinearLayout.addView(CommonFunctions.getBlankTextView(context, Constants.dm.widthPixels * 15 / 1000));
            UTextView posTextView = addTextViewHeader(context, "POS", (Constants.dm.widthPixels * 21 / 100));
            posTextView.setGravity(Gravity.CENTER);
            categoryHeaderLinearLayout.addView(posTextView);
            categoryHeaderLinearLayout.addView(CommonFunctions.getBlankTextView(context, Constants.dm.widthPixels * 15 / 1000));
            UTextView projTextView = addTextViewHeader(context, "PROJ", (Constants.dm.widthPixels * 11 / 100));
            projTextView.setGravity(Gravity.CENTER);
            categoryHeaderLinearLayout.addView(projTextView);
            categoryHeaderLinearLayout.addView(CommonFunctions.getBlankTextView(context, Constants.dm.widthPixels * 15 / 1000));
            // The next-game header is 40% wide, while the row cell below it has only a 30% minimum
            // width.
            UTextView nextGamesTextView = addTextViewHeader(context, "NEXT GAME", (Constants.dm.widthPixels * 40 / 100));

            nextGamesTextView.setPadding(padding, 0, 0, 0);
            categoryHeaderLinearLayout.addView(nextGamesTextView);

            scrollLinearLayout.addView(categoryHeaderLinearLayout);

            scrollLinearLayout.addView(getDividerImageView(context));

            // Players are added in document order, and that order decides their index in the two
            // choice lists.
            for (Element playerElement : XMLUtils.getChildElements(categoryElement, "player")) {
                addPlayerLayout(context, playerElement, scrollLinearLayout);
                scrollLinearLayout.addView(getDividerImageView(context));
            }

        }

        // Invisible copy of the button bar keeps the last rows from being covered by the real one
        RelativeLayout bottomRelativeLayoutHidden = getBottomLayout(context, element);
        bottomRelativeLayoutHidden.setVisibility(View.INVISIBLE);
        scrollLinearLayout.addView(bottomRelativeLayoutHidden);

        // The visible bar is built separately because a view can have only one parent. Its Cancel
        // and Set Lineup buttons read the same lists as the hidden copy.
        RelativeLayout bottomRelativeLayout = getBottomLayout(context, element);
        // The scroll view is pinned to the top and the bar to the bottom of this frame. The scroll
        // view is added first, so the bar draws over it.
        ScrollView scrollView = new ScrollView(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.TOP;
        scrollView.setLayoutParams(params);
        scrollView.setBackgroundColor(Color.BLACK);
        scrollView.setVerticalScrollBarEnabled(false);
        scrollView.addView(scrollLinearLayout);
        this.addView(scrollView);

        params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.BOTTOM;
        bottomRelativeLayout.setLayoutParams(params);
        this.addView(bottomRelativeLayout);


    }

    /**
     * Left text padding for header and name cells, and bottom padding for the weather icon. It is
     * declared here but is initialized before the constructor body calls drawLayout.
     */
    int padding = 5;

    /**
     * Builds one row with four cells separated by 1.5% gaps: the name cell, the position cell, the
     * points cell and the next-game cell.
     */
    private void addPlayerLayout(Context context, Element playerElement, ULinearLayout scrollLinearLayout) {
        // The cast applies to the product, so the division is integer. For 480 px: 480 * 14.8 =
        // 7104, and 7104 / 100 = 71. It is only used to give the name text a minimum height of
        // height / 2.
        int height = (int) (Constants.dm.widthPixels * 14.8) / 100;
        ULinearLayout playerLinearLayout = new ULinearLayout(context, -1);
        playerLinearLayout.addView(addPlayerNameLayout(context, height, playerElement));
        playerLinearLayout.addView(CommonFunctions.getBlankTextView(context, Constants.dm.widthPixels * 15 / 1000));
        playerLinearLayout.addView(addDropDownLayout(context, playerElement));
        playerLinearLayout.addView(CommonFunctions.getBlankTextView(context, Constants.dm.widthPixels * 15 / 1000));
        String projectedPoints = playerElement.getAttribute("proj");
        String detailsTop = playerElement.getAttribute("nextGames");
        String detailsBottom = playerElement.getAttribute("nextGames1");


        UTextView pointsTextView = new UTextView(context, Color.BLACK, CBSPageActivity.mediumFontSize, -1);
        pointsTextView.setText(projectedPoints);
        pointsTextView.setTypeface(CBSPageActivity.boldStyle);
        pointsTextView.setGravity(Gravity.CENTER);
        pointsTextView.setWidth((Constants.dm.widthPixels * 11 / 100));
        pointsTextView.setBackgroundResource(R.drawable.row_gradient_big_1px);
        playerLinearLayout.addView(pointsTextView);
        playerLinearLayout.addView(CommonFunctions.getBlankTextView(context, Constants.dm.widthPixels * 15 / 1000));

        UTextView detailsTopTextView = new UTextView(context, Color.BLACK, CBSPageActivity.mediumFontSize, -1);
        detailsTopTextView.setText(detailsTop);
        detailsTopTextView.setTypeface(CBSPageActivity.boldStyle);


        // A frame is used so that the weather icon can sit over the text at the bottom-right
        // corner.
        UFrameLayout statFrameLayout = new UFrameLayout(context, -1);
        statFrameLayout.setMinimumWidth((Constants.dm.widthPixels * 30 / 100));

        statFrameLayout.setPadding(5, 0, 0, 0);

        statFrameLayout.setBackgroundResource(R.drawable.row_gradient_big_1px);
        FrameLayout.LayoutParams vParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        vParams.gravity = Gravity.CENTER_VERTICAL;
        // A non-empty nextGames1 gives two stacked lines with nextGames on top. Otherwise
        // nextGames is shown alone, centred vertically. The same vParams goes to only one view,
        // because only one branch runs.
        if (!detailsBottom.equals("")) {
            ULinearLayout statLinearLayout = new ULinearLayout(context, LinearLayout.VERTICAL, -1, false);
            statLinearLayout.setGravity(Gravity.CENTER_VERTICAL);
            statLinearLayout.setBackgroundResource(R.drawable.row_gradient_big_1px);
            UTextView detailsBotTextView = new UTextView(context, Color.BLACK, CBSPageActivity.mediumFontSize, -1);
            detailsBotTextView.setTypeface(CBSPageActivity.boldStyle);
            detailsBotTextView.setText(detailsBottom);
            detailsBotTextView.setMaxLines(2);
            detailsBotTextView.setEllipsize(TextUtils.TruncateAt.END);
            statLinearLayout.addView(detailsTopTextView);
            statLinearLayout.addView(detailsBotTextView);
            statLinearLayout.setLayoutParams(vParams);
            statFrameLayout.addView(statLinearLayout);
        } else {
            detailsTopTextView.setBackgroundResource(R.drawable.row_gradient_big_1px);
            detailsTopTextView.setLayoutParams(vParams);
            statFrameLayout.addView(detailsTopTextView);
        }

        String weatherIcon = playerElement.getAttribute("weather");
        if (!weatherIcon.equals("")) {
            ImageView weatherImageView = new ImageView(context);
            weatherImageView.setPadding(0, 0, 0, padding);
            Utils.setImage(weatherImageView, weatherIcon, false);
            // Fresh params are needed because vParams is already attached to a view above.
            // Changing its gravity would also move that view.
            vParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            vParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            weatherImageView.setLayoutParams(vParams);
            statFrameLayout.addView(weatherImageView);
        }

        playerLinearLayout.addView(statFrameLayout);
        scrollLinearLayout.addView(playerLinearLayout);

    }

    /**
     * Returns the position cell. Without a dropDown it shows the plain "pos" attribute. With a
     * dropDown it shows an arrow and a label. The cell becomes clickable, and list entries are
     * added, only when both "pos" and "status" exist. When either is missing, nothing is added to
     * either list, so the indices stay aligned.
     */
    private ULinearLayout addDropDownLayout(Context context, Element playerElement) {
        ULinearLayout dropDownLinearLayout = new ULinearLayout(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, LinearLayout.VERTICAL, -1);
        dropDownLinearLayout.setGravity(Gravity.CENTER);
        dropDownLinearLayout.setMinimumWidth((Constants.dm.widthPixels * 21 / 100));
        dropDownLinearLayout.setBackgroundResource(R.drawable.player_blue_bg_1px);
        Element dropDownElement = XMLUtils.getChild(playerElement, "dropDown");

        if (dropDownElement != null) {

            // StateListDrawable uses the first state that matches, and an empty state set matches
            // everything. So the plain background must be added after the highlight states from
            // the helper.
            StateListDrawable stateListDrawable = CommonFunctions.getHighlightStateListDrawable(0);
            stateListDrawable.addState(new int[]{}, Utils.getBitmapDrawable(R.drawable.player_blue_bg_1px));
            dropDownLinearLayout.setBackgroundDrawable(stateListDrawable);
            final UTextView positionTextView = new UTextView(context, Color.WHITE, CBSPageActivity.mediumFontSize, -1);
            positionTextView.setGravity(Gravity.CENTER_HORIZONTAL);
            positionTextView.setWidth((Constants.dm.widthPixels * 21 / 100));
            positionTextView.setMaxLines(2);
            positionTextView.setEllipsize(TextUtils.TruncateAt.END);


            Element positionsElement = XMLUtils.getChild(dropDownElement, "pos");
            Element statusesElement = XMLUtils.getChild(dropDownElement, "status");

            if (positionsElement != null && statusesElement != null) {


                // Holds the position choice. Its name, the dropDown's "name" attribute, becomes
                // the key in the submit query. Options map each option's display text to its
                // "value" attribute. Two options with the same text share the last one's value.
                final JDialog jDialog = new JDialog();
                jDialog.title = "Positions";
                jDialog.name = dropDownElement.getAttribute("name");
                Element[] positionsList = XMLUtils.getChildren(positionsElement, "option");
                int i = 0;
                final CharSequence[] positionItems = new CharSequence[positionsList.length];
                for (Element positionElement : positionsList) {
                    if (positionElement != null) {
                        // The label starts with the first option's text, but value stays null
                        // until the user picks an option. A player left untouched is therefore
                        // skipped when the lineup is submitted.
                        if (i == 0)
                            positionTextView.setText(XMLUtils.getNodeText(positionElement));
                        jDialog.options.put(XMLUtils.getNodeText(positionElement), positionElement.getAttribute("value"));
                        positionItems[i++] = XMLUtils.getNodeText(positionElement);
                    }
                }
                vecAllPlayerPosition.add(jDialog);


                // The status choice carries the same name as the position choice. Only the
                // position's name is used when the query is built.
                final JDialog jDialogStatus = new JDialog();
                jDialogStatus.title = "Status";
                jDialogStatus.name = dropDownElement.getAttribute("name");
                i = 0;
                Element[] statusList = XMLUtils.getChildren(statusesElement, "option");

                final CharSequence[] statusItems = new CharSequence[statusList.length];
                for (Element statusElement : statusList) {
                    if (statusElement != null) {
                        jDialogStatus.options.put(XMLUtils.getNodeText(statusElement), statusElement.getAttribute("value"));
                        statusItems[i++] = XMLUtils.getNodeText(statusElement);
                    }
                }
                vecAllPlayerStatus.add(jDialogStatus);

                // Each click starts a two-step chain at depth 1: the position dialog, then the
                // status dialog stored under key "1". The position JDialog is passed as
                // firstJDialog so the last step can read its value.
                dropDownLinearLayout.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        HashMap<String, JDialog> hmDialog = new HashMap<String, JDialog>();
                        hmDialog.put("1", jDialogStatus);

                        HashMap<String, CharSequence[]> hmItems = new HashMap<String, CharSequence[]>();
                        hmItems.put("1", statusItems);

                        showDialog(jDialog, positionItems, 1, hmDialog, hmItems, positionTextView, jDialog);
                    }
                });

            }

            dropDownLinearLayout.addView(positionTextView);

            ImageView arrowImageView = new ImageView(context);
            arrowImageView.setImageResource(R.drawable.setlineup_dropdown_arrow);

            dropDownLinearLayout.addView(arrowImageView);

        } else {
            UTextView positionTextView = new UTextView(context, Color.WHITE, CBSPageActivity.mediumFontSize, -1);
            positionTextView.setGravity(Gravity.CENTER_HORIZONTAL);
            positionTextView.setWidth((Constants.dm.widthPixels * 21 / 100));
            positionTextView.setMaxLines(2);
            positionTextView.setEllipsize(TextUtils.TruncateAt.END);
            positionTextView.setText(playerElement.getAttribute("pos"));
            dropDownLinearLayout.addView(positionTextView);
        }

        return dropDownLinearLayout;
    }

    // Shows a chain of dialogs: each choice opens the dialog stored under the current depth in hmDialog;
    // the last one writes "<status initial>:<position value>" into positionTextView.
    private void showDialog(final JDialog jDialog, final CharSequence[] items, final int depth, final HashMap<String, JDialog> hmDialog, final HashMap<String, CharSequence[]> hmItems, final UTextView positionTextView, final JDialog firstJDialog) {
        // The dialog is built on Utils.currentActivity. It is cancelable, and cancelling leaves
        // the stored values as they were.
        Builder builder = new Builder(Utils.currentActivity);
        builder.setCancelable(true);
        builder.setTitle(jDialog.title);
        builder.setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                // Example: the user picks position text "Quarterback" with value "1". At depth 1,
                // key "1" holds the status dialog, so the position value becomes "1" and the
                // status dialog opens at depth 2. Picking "Active" with value "A" finds no key
                // "2", so the status value becomes "A" and the label reads "A:1".
                if (hmDialog != null && hmDialog.get("" + depth) != null) {
                    int nextDepth = depth + 1;
                    jDialog.value = jDialog.options.get(items[item]);
                    showDialog(hmDialog.get("" + depth), hmItems.get("" + depth), nextDepth, hmDialog, hmItems, positionTextView, firstJDialog);
                } else {
                    jDialog.value = jDialog.options.get(items[item]);
                    // If the status dialog is cancelled after a position pick, the position value
                    // is set but the status value is not. Such a player is then skipped at submit,
                    // unless an earlier full pick left a status value.
                    if (firstJDialog.value != null) {
                        String statusSubString = items[item].toString().charAt(0) + ":";
                        positionTextView.setText(statusSubString + firstJDialog.value);
                    }

                }
            }
        });

        builder.create().show();
    }

    /**
     * The whole name cell is clickable and loads the profile URL plus the "id" attribute. Below
     * the name is a line with the team and position text, followed by optional news and injury
     * icons.
     */
    private ULinearLayout addPlayerNameLayout(Context context, int height, Element playerElement) {
        final String playerId = playerElement.getAttribute("id");
        String playerName = playerElement.getAttribute("name");
        String teamPosition = playerElement.getAttribute("posTeam");

        final String newsType = playerElement.getAttribute("newsType");
        String injury = playerElement.getAttribute("injury");

        final String newsTypeDetail = playerElement.getAttribute("newsDetail");
        final String injuryDetail = playerElement.getAttribute("injuryDetails");

        ULinearLayout playerNameLinearLayout = new ULinearLayout(context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, LinearLayout.VERTICAL, -1);

        final StateListDrawable stateListDrawable = CommonFunctions.getHighlightStateListDrawable(0);
        stateListDrawable.addState(new int[]{}, Utils.getBitmapDrawable(R.drawable.player_blue_bg_1px));
        playerNameLinearLayout.setBackgroundDrawable(stateListDrawable);

        playerNameLinearLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                CommonFunctions.loadURL(playerProfileURL + playerId);

            }
        });

        UTextView nameTextView = new UTextView(context, Color.WHITE, CBSPageActivity.mediumFontSize, -1);
        nameTextView.setPadding(padding, 0, 0, 0);
        nameTextView.setWidth((Constants.dm.widthPixels * 33 / 100));
        nameTextView.setMaxLines(2);
        nameTextView.setEllipsize(TextUtils.TruncateAt.END);
        nameTextView.setTypeface(CBSPageActivity.boldStyle);
        // At 480 px the height is 71, so the name line is at least 35 px tall.
        nameTextView.setMinHeight(height / 2);
        nameTextView.setGravity(Gravity.CENTER_VERTICAL);

        nameTextView.setText(playerName);
        playerNameLinearLayout.addView(nameTextView);

        ULinearLayout teamPosLinearLayout = new ULinearLayout(context, -1);
        teamPosLinearLayout.setGravity(Gravity.CENTER_VERTICAL);


        final UTextView teamPositionTextView = new UTextView(context, Color.WHITE, CBSPageActivity.mediumFontSize, -1);

        teamPositionTextView.setText(teamPosition);
        teamPositionTextView.setPadding(padding, 0, 0, 0);

        teamPositionTextView.setLines(1);
        teamPositionTextView.setEllipsize(TextUtils.TruncateAt.END);
        teamPosLinearLayout.addView(teamPositionTextView);


        // The team text's maximum width shrinks to leave room for the icons after it. Both icons
        // give 20%, no icon gives 33% and exactly one icon gives 25%. At 480 px these are 96, 158
        // and 120 px.
        if (!newsType.equals("") && injury.equals("true")) {
            teamPositionTextView.setMaxWidth((Constants.dm.widthPixels * 20 / 100));
        } else if (newsType.equals("") && !injury.equals("true")) {
            teamPositionTextView.setMaxWidth((Constants.dm.widthPixels * 33 / 100));
        } else {
            teamPositionTextView.setMaxWidth((Constants.dm.widthPixels * 25 / 100));
        }

        if (!newsType.equals("")) {

            ImageView newsTypeImageView = new ImageView(context);
            newsTypeImageView.setPadding(5, 0, 0, 0);

            // The news icon is only clickable, with a highlight and a popup, when detail text
            // exists. newsType is passed to Utils.getBitmapDrawable. Exceptions there are
            // swallowed, so the row still builds, with the image left without its normal state.
            if (!newsTypeDetail.equals("")) {

                final StateListDrawable iconStateListDrawable = CommonFunctions.getHighlightStateListDrawable(3);
                try {
                    iconStateListDrawable.addState(new int[]{}, Utils.getBitmapDrawable(newsType));
                } catch (Exception e) {

                }
                newsTypeImageView.setImageDrawable(iconStateListDrawable);


                newsTypeImageView.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        new MessagePopUp(v.getContext(), "", newsTypeDetail);
                    }
                });
            } else {
                try {
                    newsTypeImageView.setImageDrawable(Utils.getBitmapDrawable(newsType));
                } catch (Exception e) {

                }

            }
            teamPosLinearLayout.addView(newsTypeImageView);

        }

        // The injury flag must be exactly "true". When there is no news icon before it, 5 px of
        // left padding separates the injury icon from the team text.
        if (injury.equals("true")) {
            ImageView injuryImageView = new ImageView(context);
            injuryImageView.setPadding(0, 5, 0, 0);

            if (newsType.equals("")) {
                injuryImageView.setPadding(5, 5, 0, 0);
            }

            if (!injuryDetail.equals("")) {

                final StateListDrawable iconStateListDrawable = CommonFunctions.getHighlightStateListDrawable(3);
                iconStateListDrawable.addState(new int[]{}, Utils.getBitmapDrawable(R.drawable.injury_indicator_icon));
                injuryImageView.setImageDrawable(iconStateListDrawable);
                injuryImageView.setOnClickListener(new OnClickListener() {
                    public void onClick(View v) {
                        new MessagePopUp(v.getContext(), "", injuryDetail);
                    }
                });

            } else {
                injuryImageView.setImageResource(R.drawable.injury_indicator_icon);

            }
            teamPosLinearLayout.addView(injuryImageView);
        }

        playerNameLinearLayout.addView(teamPosLinearLayout);

        return playerNameLinearLayout;
    }

    /**
     * Makes a white, bold header cell on the gray row background, with a fixed pixel width and
     * vertically centred text.
     */
    private UTextView addTextViewHeader(Context context, String name, int width) {
        UTextView headerTextView = new UTextView(context, Color.WHITE, CBSPageActivity.mediumFontSize, -1);
        headerTextView.setText(name);
        headerTextView.setBackgroundResource(R.drawable.row_gray_bg_1px);
        headerTextView.setGravity(Gravity.CENTER_VERTICAL);

        headerTextView.setWidth(width);
        headerTextView.setTypeface(CBSPageActivity.boldStyle);

        return headerTextView;
    }

    private ImageView getDividerImageView(Context context) {
        ImageView dividerImageView = new ImageView(context);
        dividerImageView.setImageResource(R.drawable.frame_divider);

        return dividerImageView;
    }

    /**
     * Builds a bar with Cancel on the left and Set Lineup on the right. It is called twice per
     * drawLayout, and each call makes new buttons and listeners.
     */
    private RelativeLayout getBottomLayout(Context context, final Element element) {
        RelativeLayout bottomButtonRelativeLayout = new RelativeLayout(context);
        bottomButtonRelativeLayout.setPadding(5, 0, 5, 0);
        bottomButtonRelativeLayout.setBackgroundColor(CBSPageActivity.bgGrayColor);

        Button cancelButton = new Button(context);
        final StateListDrawable stateListDrawable = CommonFunctions.getHighlightStateListDrawable(6);
        stateListDrawable.addState(new int[]{}, Utils.getBitmapDrawable(R.drawable.button));
        cancelButton.setBackgroundDrawable(stateListDrawable);
        cancelButton.setTypeface(CBSPageActivity.boldStyle);
        cancelButton.setText("Cancel");
        cancelButton.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                // Only rebuilds the view from the element it was first given. All labels go back
                // to their first option and all choices are dropped, with no request sent.
                drawLayout(v.getContext(), element);
            }
        });
        cancelButton.setTextColor(CBSPageActivity.buttonTextColor);
        RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        relParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        cancelButton.setLayoutParams(relParams);
        bottomButtonRelativeLayout.addView(cancelButton);

        Button setLineupButton = new Button(context);
        final StateListDrawable setLineupStateListDrawable = CommonFunctions.getHighlightStateListDrawable(6);
        setLineupStateListDrawable.addState(new int[]{}, Utils.getBitmapDrawable(R.drawable.button));
        setLineupButton.setBackgroundDrawable(setLineupStateListDrawable);
        setLineupButton.setTypeface(CBSPageActivity.boldStyle);
        setLineupButton.setText("Set Lineup");
        setLineupButton.setOnClickListener(new OnClickListener() {

            // This is a field of the listener rather than a local because the inner confirm
            // listener reassigns it. It is cleared at the start of every click, so earlier
            // attempts do not pile up.
            String players = "";

            public void onClick(View v) {
                players = "";
                if ((vecAllPlayerPosition != null) && (vecAllPlayerStatus != null)
                        && (vecAllPlayerPosition.size() > 0) && (vecAllPlayerStatus.size() > 0)) {
                    int index = 0;
                    // The index is advanced for every position entry, including skipped ones, so
                    // it always points at the same player's status. Example: name "p12" with
                    // status "A" and position "1" adds "p12=A.1&".
                    for (JDialog jDialog : vecAllPlayerPosition) {
                        if ((jDialog != null) && (jDialog.value != null)) {
                            JDialog jDialogStatus = vecAllPlayerStatus.get(index);
                            if ((jDialogStatus != null) && (jDialogStatus.value != null)) {
                                players += jDialog.name + "=" + jDialogStatus.value + "." + jDialog.value + "&";
                            }
                        }
                        index++;
                    }

                    // Both "No Lineup set!" branches mean that no player has both a position and a
                    // status value.
                    if (!players.equals("")) {
                        Builder builder = new Builder(Utils.currentActivity);
                        UTextView confirmTextView = new UTextView(v.getContext(), Color.WHITE,
                                CBSPageActivity.mediumFontSize, -1);
                        confirmTextView.setTypeface(CBSPageActivity.boldStyle);
                        confirmTextView.setText("Confirm Set Lineup?");
                        confirmTextView.setMinimumWidth((Constants.dm.widthPixels * 60 / 100));
                        confirmTextView.setPadding(14, 0, 0, 0);
                        builder.setView(confirmTextView)
                                .setPositiveButton("Confirm", new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // Drop the trailing "&"
                                        players = players.substring(0, players.length() - 1);

                                        // Two players give "p12=A.1&p13=B.2". Each appended pair
                                        // ends with "&", so the string is never empty here. The
                                        // negative button passes null and only closes the dialog.
                                        CommonFunctions.loadURL(setLineupURL + players);
                                    }
                                })
                                .setNegativeButton("Cancel", null)
                                .create().show();

                    } else {
                        Toast.makeText(v.getContext(), "No Lineup set!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(v.getContext(), "No Lineup set!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        setLineupButton.setTextColor(CBSPageActivity.buttonTextColor);
        RelativeLayout.LayoutParams setlineupRelParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        setlineupRelParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        setLineupButton.setLayoutParams(setlineupRelParams);
        bottomButtonRelativeLayout.addView(setLineupButton);

        return bottomButtonRelativeLayout;
    }
}

/*
 * One listener instance serves every button in the list: a click unchecks all the others, checks
 * the clicked one and records its position in SetupActivity.
 */
package app.ui.radio.group;

import android.view.View;
import android.widget.RadioButton;

import wn.dn.ua.maket.SetupActivity;

import java.util.List;

// Одна отмеченная кнопка на все группы; код выбранной ячейки ("1".."11") - её место в списке плюс один.
public class RadioGroupClickListener implements View.OnClickListener {
    public List<RadioButton> buttons;

    public RadioGroupClickListener(List<RadioButton> buttons) {
        this.buttons = buttons;
    }

    @Override
    public void onClick(View view) {
        for (RadioButton button : buttons) {
            button.setChecked(button == view);
        }
        // The code comes from list order, so reordering the list changes every code; a view that
        // is not in the list gives "0".
        SetupActivity.selectedItem = String.valueOf(buttons.indexOf(view) + 1);
    }
}

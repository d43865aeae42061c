// Stand-in for MaterialStyledDialog (com.github.javiersantos), which is not served here: the same
// builder calls, made into a material-dialogs MaterialDialog whose title bar takes the header colour.
package com.github.javiersantos.materialstyleddialogs;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.afollestad.materialdialogs.MaterialDialog;

public class MaterialStyledDialog {
    public static class Builder {
        private final Context context;
        private final MaterialDialog.Builder builder;
        private int headerColorRes;

        public Builder(Context context) {
            this.context = context;
            this.builder = new MaterialDialog.Builder(context);
        }

        public Builder setTitle(int titleRes) {
            builder.title(titleRes);
            return this;
        }

        public Builder setDescription(int descriptionRes) {
            builder.content(descriptionRes);
            return this;
        }

        public Builder setHeaderColor(int colorRes) {
            headerColorRes = colorRes;
            return this;
        }

        /**
         * Ignored here; the library animates the header icon.
         */
        public Builder withIconAnimation(Boolean withAnimation) {
            return this;
        }

        /**
         * Ignored here; the library animates the dialog as it opens.
         */
        public Builder withDialogAnimation(Boolean withAnimation) {
            return this;
        }

        public Builder setIcon(Integer iconRes) {
            builder.iconRes(iconRes);
            return this;
        }

        public Builder setPositiveText(int textRes) {
            builder.positiveText(textRes);
            return this;
        }

        public Builder setNegativeText(int textRes) {
            builder.negativeText(textRes);
            return this;
        }

        public Builder setNeutralText(int textRes) {
            builder.neutralText(textRes);
            return this;
        }

        public Builder onPositive(MaterialDialog.SingleButtonCallback callback) {
            builder.onPositive(callback);
            return this;
        }

        public Builder onNegative(MaterialDialog.SingleButtonCallback callback) {
            builder.onNegative(callback);
            return this;
        }

        public Builder onNeutral(MaterialDialog.SingleButtonCallback callback) {
            builder.onNeutral(callback);
            return this;
        }

        public void show() {
            MaterialDialog dialog = builder.build();
            // The header colour only fills the title's parent view; 0 means none was set.
            if (headerColorRes != 0) {
                ((View) dialog.getTitleView().getParent()).setBackgroundColor(ContextCompat.getColor(context, headerColorRes));
            }
            dialog.show();
        }
    }
}

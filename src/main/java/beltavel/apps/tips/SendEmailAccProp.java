/*
 * Screen that shows the sendemailaccprop layout with its own title.
 */
package beltavel.apps.tips;

import android.app.Activity;
import android.os.Bundle;

public class SendEmailAccProp extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sendemailaccprop);
		setTitle(R.string.title_activity_send_email_acc_prop);
	}
}

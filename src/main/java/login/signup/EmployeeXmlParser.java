package login.signup;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * Reads the country list from the countries.xml asset, in file order, one Employee per
 * &lt;country code="..." name="..."/&gt; element. A missing or broken file gives the countries
 * read so far, possibly none.
 */
public class EmployeeXmlParser {

	private static final String TAG = "EmployeeXmlParser";

	public List<Employee> parse(Context context) {
		ArrayList<Employee> employees = new ArrayList<Employee>();
		try {
			InputStream in = context.getAssets().open("countries.xml");
			try {
				XmlPullParser parser = Xml.newPullParser();
				parser.setInput(in, "UTF-8");
				int event = parser.getEventType();
				while (event != XmlPullParser.END_DOCUMENT) {
					if (event == XmlPullParser.START_TAG
							&& parser.getName().equals("country")) {
						employees.add(new Employee(parser.getAttributeValue(null,
								"code"), parser.getAttributeValue(null, "name")));
					}
					event = parser.next();
				}
			} finally {
				in.close();
			}
		} catch (Exception e) {
			Log.i(TAG, "Country list not read: " + e);
		}
		return employees;
	}
}

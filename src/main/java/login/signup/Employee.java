package login.signup;

/**
 * One country of the bundled list: the ISO code is kept in firstName and the display name in
 * lastName.
 */
public class Employee {

	private String _firstName;
	private String _lastName;

	public Employee(String firstName, String lastName) {
		_firstName = firstName;
		_lastName = lastName;
	}

	public String get_firstName() {
		return _firstName;
	}

	public String get_lastName() {
		return _lastName;
	}
}

/*
 * Client signing exception: it carries a message key, plus either a cause or key arguments stored
 * through setArgs.
 */
package tr.com.ixvivio.edbys.eimza.exception;

public class IstemciImzaException extends BaseException
{
	private static final long	serialVersionUID	= -1L;

	public IstemciImzaException(final String key)
	{
		super(key);
	}

	public IstemciImzaException(final String key, final Throwable cause)
	{
		super(key, cause);
	}

	public IstemciImzaException(final String key, final Object... args)
	{
		super(key);
		setArgs(args);
	}

}

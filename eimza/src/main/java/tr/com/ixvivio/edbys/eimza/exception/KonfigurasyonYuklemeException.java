/*
 * Configuration loading exception: the key goes to BaseException, with a cause or setArgs
 * arguments; a single Throwable argument selects the cause constructor.
 */
package tr.com.ixvivio.edbys.eimza.exception;

public class KonfigurasyonYuklemeException extends BaseException
{
	private static final long	serialVersionUID	= -1L;

	public KonfigurasyonYuklemeException(final String key)
	{
		super(key);
	}

	public KonfigurasyonYuklemeException(final String key, final Throwable cause)
	{
		super(key, cause);
	}

	public KonfigurasyonYuklemeException(final String key, final Object... args)
	{
		super(key);
		setArgs(args);
	}

}

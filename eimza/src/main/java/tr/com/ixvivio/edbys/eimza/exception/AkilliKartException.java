/*
 * Exception for smart card failures: each constructor passes a message key to BaseException, and
 * the varargs form also stores arguments through setArgs.
 */
package tr.com.ixvivio.edbys.eimza.exception;

/**
 * Akılli kart islemlerinde oluşabilecek istisnaları barındırır.
 *
 */
public class AkilliKartException extends BaseException
{
	private static final long	serialVersionUID	= -1L;

	public AkilliKartException(final String key)
	{
		super(key);
	}

	public AkilliKartException(final String key, final Throwable cause)
	{
		super(key, cause);
	}

	public AkilliKartException(final String key, final Object... args)
	{
		super(key);
		setArgs(args);
	}

}

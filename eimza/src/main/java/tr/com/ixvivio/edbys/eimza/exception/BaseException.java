package tr.com.ixvivio.edbys.eimza.exception;

/**
 * Mesaj anahtari (key) ile tanimlanan istisnalarin atasi; anahtar istemciye hata degeri olarak doner.
 *
 */
public class BaseException extends Exception
{
	private static final long	serialVersionUID	= -1L;

	/**
	 * Always the key given to the constructor, which is also the exception message.
	 */
	private final String		code;
	private Object[]			args;

	public BaseException(final String key)
	{
		super(key);
		this.code = key;
	}

	public BaseException(final String key, final Throwable cause)
	{
		super(key, cause);
		this.code = key;
	}

	public void setArgs(final Object... args)
	{
		this.args = args;
	}

	public String getCode()
	{
		return code;
	}

}

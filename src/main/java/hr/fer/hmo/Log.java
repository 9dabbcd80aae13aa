/*
 * Writes filtered messages to standard output. A message is printed only when its level's number
 * is at or below the current level's: with the default OUT (50), ERROR (10) and OUT pass but DEBUG
 * (1000) is dropped. Each line may be prefixed by a timestamp and by the level name in brackets.
 */
package hr.fer.hmo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Log
{
	private Log()
	{
	}

	public enum Razina
	{
		ERROR(10), OUT(50), DEBUG(1000);

		private int razina;

		public int razina()
		{
			return razina;
		}

		Razina(int razina)
		{
			this.razina = razina;
		}
	}

	private static volatile Razina trenutnaRazina = Razina.OUT;
	public static boolean ispisRazine = true;
	private static DateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd, HH:mm:ss");

	public static void setDateFormat(DateFormat format)
	{
		dateFormat = format;
	}

	public static Razina trenutnaRazina()
	{
		return trenutnaRazina;
	}

	public static void setTrenutnaRazina(Razina razina)
	{
		if (razina == null)
		{
			throw new NullPointerException("Razina ne moze biti null");
		}

		trenutnaRazina = razina;
	}

	public static void log(Razina razina, String poruka)
	{
		// Lower numbers are more severe; a null level fails here with NullPointerException.
		if (razina.razina() > trenutnaRazina.razina())
		{
			return;
		}

		// Passing null to setDateFormat turns the timestamp prefix off.
		if (dateFormat != null)
		{
			System.out.print(dateFormat.format(new Date()));
		}

		if (ispisRazine)
		{
			System.out.print(" [");
			System.out.print(razina.name());
			System.out.print("] ");
		}

		System.out.println(poruka);
	}

	/**
	 * The message is formatted before the level check, so formatting runs even for messages that
	 * are then dropped.
	 */
	public static void error(String format, Object... args)
	{
		log(Razina.ERROR, String.format(format, args));
	}

	public static void debug(String format, Object... args)
	{
		log(Razina.DEBUG, String.format(format, args));
	}

	public static void out(String format, Object... args)
	{
		log(Razina.OUT, String.format(format, args));
	}
}

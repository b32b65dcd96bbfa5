/*
 * Persists two separate Ludo game states as JSON text in two files in the app's private files
 * directory: an ordinary one and one that also holds black hole and fire data. Each state has a
 * static cache, and every access goes through synchronized methods on the class lock. The getters
 * read and parse the file only while the cache is null. The savers replace the cache and then
 * serialize that cached object to disk. Read, parse and write failures are logged rather than
 * thrown to callers.
 */
package sk.quarerex.ludo;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Save {
	/**
	 * File names resolved under Context.getFilesDir(); each file holds one JSON object written by
	 * the matching write method.
	 */
	private static final String FILENAME_ORDINARY = "SAVE";
	private static final String FILENAME_NOT_ORDINARY = "SAVE_N_O";

	/**
	 * In-memory caches; null means either not loaded yet or cleared by a save with a null state.
	 */
	private static LudoState state_ordinary;
	private static LudoState state_not_ordinary;

	public synchronized static LudoState state(Context context) {
		// The file is read only while the cache is empty; after a successful load, later calls
		// return the same object without touching disk.
		if (state_ordinary == null) {
			File file = new File(context.getFilesDir(), FILENAME_ORDINARY);
			try {
				// A missing file returns null without caching anything, so a file created later is
				// still picked up on the next call.
				if (!file.exists())
					return null;
				state_ordinary = readInstallationFile(file);
			} catch (Exception e) {
				// JSON errors arrive here as the RuntimeException thrown by the reader; the cache
				// stays null, so null is returned and the next call retries the file.
				Log.e("Parsing saved state", Log.getStackTraceString(e));
			}
		}
		return state_ordinary;
	}

	public synchronized static LudoState not_ordinary_state(Context context) {
		if (state_not_ordinary == null) {
			File file = new File(context.getFilesDir(), FILENAME_NOT_ORDINARY);
			try {
				if (!file.exists())
					return null;
				state_not_ordinary = readNotOrdinaryInstallationFile(file);
			} catch (Exception e) {
				Log.e("Parsing saved state", Log.getStackTraceString(e));
			}
		}
		return state_not_ordinary;
	}

	public synchronized static void save(Context context, LudoState state) {
		// The cache is set before the null check, so a null save clears the cache but leaves the
		// file on disk, and the next state() call reloads it.
		state_ordinary = state;
		if (state == null)
			return;
		File file = new File(context.getFilesDir(), FILENAME_ORDINARY);
		try {
			// The writer serializes state_ordinary rather than a parameter, which is why the field
			// must be assigned first.
			writeInstallationFile(file);
		} catch (Exception e) {
			Log.e("Saving state", Log.getStackTraceString(e));
		}
	}

	public synchronized static void not_ordinary_save(Context context,
			LudoState state) {
		// Same ordering as save: the field must hold the state before
		// writeNotOrdinaryInstallationFile reads it.
		state_not_ordinary = state;
		if (state == null)
			return;
		File file = new File(context.getFilesDir(), FILENAME_NOT_ORDINARY);
		try {
			writeNotOrdinaryInstallationFile(file);
		} catch (Exception e) {
			Log.e("Saving state", Log.getStackTraceString(e));
		}
	}

	private static LudoState readInstallationFile(File installation)
			throws IOException {
		RandomAccessFile f = new RandomAccessFile(installation, "r");
		byte[] bytes = new byte[(int) f.length()];
		f.readFully(bytes);
		f.close();

		LudoState res = new LudoState();
		try {
			// Bytes are decoded with the platform default charset, matching the default-charset
			// getBytes() used by the writer.
			JSONObject t = new JSONObject(new String(bytes));

			Log.i("write JSON", new String(bytes));

			res.setGameOver(t.getBoolean("go"));
			res.setOnTurn(t.getString("ot"));
			res.setWinner(t.getBoolean("w"));
			res.setPlayers(new ArrayList<LudoPlayer>());
			// optBoolean gives false when mp is absent, and pn falls back to 2 for multiplayer or
			// 1 otherwise; for example, mp true with no pn yields 2.
			res.setMultiplayer(t.optBoolean("mp"));
			res.setPlayers(t.optInt("pn", res.isMultiplayer() ? 2 : 1));

			JSONArray a = t.getJSONArray("p");
			for (int i = 0; i < a.length(); i++) {
				JSONObject o = a.getJSONObject(i);
				LudoPlayer p = new LudoPlayer();

				p.setBot(o.getBoolean("b"));
				p.setDice(o.getInt("d"));
				p.setDiceThrown(o.getBoolean("dt"));
				p.setLoser(o.getBoolean("l"));
				p.setName(o.getString("n"));
				p.setRetryedDiceThrowns(o.getInt("rdt"));
				p.setWinner(o.getBoolean("w"));
				// valueOf throws IllegalArgumentException for an unknown name; this is not a
				// JSONException, so it passes through the catch below to the caller's generic
				// catch.
				p.setBotType(BotType.valueOf(o.getString("bt")));

				// Piece positions are copied in stored order, so the array length is whatever was
				// written, not a fixed count.
				JSONArray payArray = o.getJSONArray("p");
				int[] pieces = new int[payArray.length()];
				for (int j = 0; j < payArray.length(); j++)
					pieces[j] = payArray.getInt(j);
				p.setPieces(pieces);

				// adding player into game
				res.getPlayers().add(p);
			}
		} catch (JSONException e) {
			// A missing or mistyped required key ends parsing here, and no partially built state
			// is returned.
			throw new RuntimeException("parsing JSON");
		}
		return res;
	}

	private static LudoState readNotOrdinaryInstallationFile(File installation)
			throws IOException {
		RandomAccessFile f = new RandomAccessFile(installation, "r");
		byte[] bytes = new byte[(int) f.length()];
		f.readFully(bytes);
		f.close();

		LudoState res = new LudoState();
		try {
			JSONObject t = new JSONObject(new String(bytes));

			Log.i("write JSON", new String(bytes));

			res.setGameOver(t.getBoolean("go"));
			res.setOnTurn(t.getString("ot"));
			res.setWinner(t.getBoolean("w"));
			// bha and fa are read with getInt, so a file without them fails to parse, while mp and
			// pn fall back to defaults.
			res.setBlackHoleAt(t.getInt("bha"));
			res.setFireAt(t.getInt("fa"));
			res.setMultiplayer(t.optBoolean("mp"));
			res.setPlayers(t.optInt("pn", res.isMultiplayer() ? 2 : 1));
			res.setPlayers(new ArrayList<LudoPlayer>());

			JSONArray a = t.getJSONArray("p");
			for (int i = 0; i < a.length(); i++) {
				JSONObject o = a.getJSONObject(i);
				LudoPlayer p = new LudoPlayer();

				p.setBot(o.getBoolean("b"));
				p.setDice(o.getInt("d"));
				p.setDiceThrown(o.getBoolean("dt"));
				p.setLoser(o.getBoolean("l"));
				p.setName(o.getString("n"));
				p.setRetryedDiceThrowns(o.getInt("rdt"));
				p.setWinner(o.getBoolean("w"));
				p.setBotType(BotType.valueOf(o.getString("bt")));
				p.setHasBlackHole(o.getBoolean("hbh"));
				p.setBlackHoleSelected(o.getBoolean("bhs"));

				JSONArray payArray = o.getJSONArray("p");
				int[] pieces = new int[payArray.length()];
				for (int j = 0; j < payArray.length(); j++)
					pieces[j] = payArray.getInt(j);
				p.setPieces(pieces);

				// phf holds one flag per entry and is read to its own length, independently of the
				// pieces array.
				JSONArray phfa = o.getJSONArray("phf");
				boolean[] phf = new boolean[phfa.length()];
				for (int j = 0; j < phf.length; j++)
					phf[j] = phfa.getBoolean(j);
				p.setPieceHasFire(phf);

				// adding player into game
				res.getPlayers().add(p);
			}
		} catch (JSONException e) {
			throw new RuntimeException("parsing JSON");
		}
		return res;
	}

	private static void writeInstallationFile(File installation)
			throws IOException {
		// Opening the stream truncates any previous save before the JSON is built.
		FileOutputStream out = new FileOutputStream(installation);

		JSONObject t = new JSONObject();
		try {
			t.put("ot", state_ordinary.getOnTurn());
			t.put("go", state_ordinary.isGameOver());
			t.put("w", state_ordinary.hasWinner());
			t.put("mp", state_ordinary.isMultiplayer());
			t.put("pn", state_ordinary.getPlayersNum());

			JSONArray ps = new JSONArray();

			for (LudoPlayer p : state_ordinary.getPlayers()) {
				JSONObject o = new JSONObject();

				o.put("d", p.getDice());
				o.put("rdt", p.getRetryedDiceThrowns());
				o.put("n", p.getName());
				o.put("b", p.isBot());
				o.put("dt", p.isDiceThrown());
				o.put("l", p.isLoser());
				o.put("w", p.isWinner());
				// bt is written with toString and read back with BotType.valueOf, so both rely on
				// the enum constant name.
				o.put("bt", p.getBotType().toString());

				JSONArray pays = new JSONArray();
				for (int piev : p.getPieces())
					pays.put(piev);
				o.put("p", pays);

				ps.put(o);
			}

			t.put("p", ps);
		} catch (JSONException e) {
			throw new RuntimeException("Writing JSON");
		}
		// The whole object is serialized to one string and written in a single call using the
		// default charset.
		String a = t.toString();
		Log.i("write JSON", a);

		out.write(a.getBytes());
		out.close();
	}

	private static void writeNotOrdinaryInstallationFile(File installation)
			throws IOException {
		FileOutputStream out = new FileOutputStream(installation);

		JSONObject t = new JSONObject();
		try {
			t.put("ot", state_not_ordinary.getOnTurn());
			t.put("go", state_not_ordinary.isGameOver());
			t.put("w", state_not_ordinary.hasWinner());
			t.put("bha", state_not_ordinary.getBlackHoleAt());
			t.put("fa", state_not_ordinary.getFireAt());
			t.put("mp", state_not_ordinary.isMultiplayer());
			t.put("pn", state_not_ordinary.getPlayersNum());

			JSONArray ps = new JSONArray();

			for (LudoPlayer p : state_not_ordinary.getPlayers()) {
				JSONObject o = new JSONObject();

				o.put("d", p.getDice());
				o.put("rdt", p.getRetryedDiceThrowns());
				o.put("hbh", p.isHasBlackHole());
				o.put("n", p.getName());
				o.put("b", p.isBot());
				o.put("dt", p.isDiceThrown());
				o.put("l", p.isLoser());
				o.put("w", p.isWinner());
				o.put("bt", p.getBotType().toString());
				o.put("bhs", p.isBlackHoleSelected());

				JSONArray pays = new JSONArray();
				for (int piev : p.getPieces())
					pays.put(piev);
				o.put("p", pays);

				JSONArray phfa = new JSONArray();
				// Flags are written in piece order so the reader rebuilds pieceHasFire with the
				// same indexes.
				for (boolean piev : p.getPieceHasFire())
					phfa.put(piev);
				o.put("phf", phfa);

				ps.put(o);
			}

			t.put("p", ps);
		} catch (JSONException e) {
			throw new RuntimeException("Writing JSON");
		}
		String a = t.toString();
		Log.i("write JSON", a);

		out.write(a.getBytes());
		out.close();
	}
}

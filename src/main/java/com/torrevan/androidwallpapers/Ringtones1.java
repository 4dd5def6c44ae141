package com.torrevan.androidwallpapers;

import android.media.RingtoneManager;
import android.provider.MediaStore;

/**
 * Ringtones: the same screen as Ringtones2, with its own list, links, file names, folder, tone
 * type and media column. links[i], files[i] and R.array.ringtones1[i] name the same tone.
 */
public class Ringtones1 extends Ringtones2 {
	{
		list = R.array.ringtones1;
		links = new String[] {
				"http://media.example/ringtones/andromeda.ogg",
				"http://media.example/ringtones/aquila.ogg",
				"http://media.example/ringtones/cygnus.ogg",
				"http://media.example/ringtones/lyra.ogg",
				"http://media.example/ringtones/orion.ogg",
				"http://media.example/ringtones/perseus.ogg"
		};
		files = new String[] {
				"Andromeda.ogg",
				"Aquila.ogg",
				"Cygnus.ogg",
				"Lyra.ogg",
				"Orion.ogg",
				"Perseus.ogg"
		};
		totalfiles = links.length;
		folder = "/techavatars/ringtones";
		type = RingtoneManager.TYPE_RINGTONE;
		kind = "ringtone";
		header = "Ringtones";
		typeColumn = MediaStore.Audio.Media.IS_RINGTONE;
	}
}

package com.torrevan.androidwallpapers;

import android.media.RingtoneManager;
import android.provider.MediaStore;

/**
 * Alarm tones: the same screen as Ringtones2, with its own list, links, file names, folder, tone
 * type and media column. links[i], files[i] and R.array.ringtones3[i] name the same tone.
 */
public class Ringtones3 extends Ringtones2 {
	{
		list = R.array.ringtones3;
		links = new String[] {
				"http://media.example/alarms/cesium.ogg",
				"http://media.example/alarms/gallium.ogg",
				"http://media.example/alarms/hassium.ogg",
				"http://media.example/alarms/nobelium.ogg",
				"http://media.example/alarms/rutherfordium.ogg"
		};
		files = new String[] {
				"Cesium.ogg",
				"Gallium.ogg",
				"Hassium.ogg",
				"Nobelium.ogg",
				"Rutherfordium.ogg"
		};
		totalfiles = links.length;
		folder = "/techavatars/alarms";
		type = RingtoneManager.TYPE_ALARM;
		kind = "alarm";
		header = "Alarms";
		typeColumn = MediaStore.Audio.Media.IS_ALARM;
	}
}

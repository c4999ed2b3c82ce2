/*
 * Swaps the tracker entry of a ForineNPC in its world's EntityTracker for an NPCTrackerEntry
 * wrapping the old one. It updates both the id-keyed map and, by reflection on field "c", the set
 * of tracked entries. It also fills '?' placeholders with random hex digits and looks up declared
 * fields by name.
 */
package ixririo.plugins.forine.citizens.bukkit.utils;

import java.lang.reflect.Field;
import java.util.Random;
import java.util.Set;

import net.minecraft.server.v1_9_R2.EntityTracker;
import net.minecraft.server.v1_9_R2.EntityTrackerEntry;
import net.minecraft.server.v1_9_R2.WorldServer;

import ixririo.plugins.forine.citizens.bukkit.core.NPCTrackerEntry;
import ixririo.plugins.forine.citizens.bukkit.core.entity.ForineNPC;

public class Utils {

	/**
	 * Null when getField fails; replaceTracker then updates only the id-keyed map.
	 */
	private static final Field TRACKED_ENTITY_SET = getField(EntityTracker.class, "c");

	public static void replaceTracker(ForineNPC entity) {
		// get world of the NPC
		WorldServer w = (WorldServer) entity.world;

		// find tracker of this entity
		EntityTrackerEntry e = w.getTracker().trackedEntities.get(entity.getId());

		// The NPC must already be tracked in its world before this call.
		if (e == null) throw new IllegalStateException();

		// create new tracker entry
		NPCTrackerEntry replace = new NPCTrackerEntry(e);

		// put new tracker entry
		w.getTracker().trackedEntities.a(entity.getId(), replace);

		// if successfully got field make update
		if (TRACKED_ENTITY_SET != null) {
			try {
				@SuppressWarnings("unchecked")
				Set<EntityTrackerEntry> tracked = (Set<EntityTrackerEntry>) TRACKED_ENTITY_SET.get(w.getTracker());

				// remove old tracker entry
				tracked.remove(e);

				// add replacing tracker entry
				tracked.add(replace);
			} catch (IllegalArgumentException | IllegalAccessException e2) {
				// Failure is only printed, and the id-keyed map already holds the new entry.
				e2.printStackTrace();
			}
		}
	}

	public static String placeRandomHex(String pattern) {
		char[] charArray = pattern.toCharArray();
		Random r = new Random();

		for (int i = 0; i < charArray.length; i++) {
			if (charArray[i] == '?') {
				int random = r.nextInt(16);

				// Gives lowercase digits, for example random 11 gives 'a' + 1 = 'b'.
				charArray[i] = (char) (random < 10 ? '0' + random : 'a' + random - 10);
			}
		}

		return new String(charArray);
	}

	public static Field getField(Class<?> clazz, String fieldName) {
		if (clazz == null) {
			return null;
		}

		Field result = null;

		try {
			result = clazz.getDeclaredField(fieldName);

			result.setAccessible(true);
		} catch (Exception e) {
			// Any failure, including a missing field, is printed and null is returned.
			e.printStackTrace();
		}

		return result;
	}

}

// Stand-in of the LuckPerms plug-in (not its code), loaded by Host with --luckperms: a plug-in
// named LuckPerms that hands out an object of the real LuckPerms API through LuckPermsProvider and
// answers only each player's meta prefix and suffix, as the console line "lp <name> prefix|suffix
// <text>" gave them; null where none was given. See README.
package standin;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import net.luckperms.api.LuckPerms;
import net.luckperms.api.LuckPermsProvider;
import net.luckperms.api.cacheddata.CachedMetaData;
import net.luckperms.api.platform.PlayerAdapter;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

final class LuckPermsStandin implements Plugin {
    private final Map<String, String> meta = new HashMap<>();

    LuckPermsStandin() throws ReflectiveOperationException {
        // getPlayerAdapter(Player.class).getMetaData(player).getPrefix() or getSuffix()
        LuckPerms api = proxy(LuckPerms.class, (luckPerms, getPlayerAdapter, playerClass) ->
                proxy(PlayerAdapter.class, (adapter, getMetaData, player) ->
                        proxy(CachedMetaData.class, (metaData, getTag, none) ->
                                meta.get(key(((Player) player[0]).getName(), getTag.getName().substring(3))))));
        // The provider's register method is not public: a LuckPerms plug-in calls it the same way.
        Method register = LuckPermsProvider.class.getDeclaredMethod("register", LuckPerms.class);
        register.setAccessible(true);
        register.invoke(null, api);
    }

    void set(String player, String kind, String text) {
        meta.put(key(player, kind), text);
    }

    private static String key(String player, String kind) {
        return (player + " " + kind).toLowerCase(Locale.ROOT);
    }

    private static <T> T proxy(Class<T> type, InvocationHandler handler) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, handler));
    }
}

/*
 * Mod entry point: the loader constructs this class with the mod event bus and container. The
 * constructor hooks the item and attachment registers, the server and client config specs, network
 * setup and creative-tab filling onto that bus. Config load and reload events both clear parsed
 * caches, so later reads see new values. The config screen factory is registered only on the
 * client.
 */
package dev.rentefen.wildlore;

import dev.rentefen.wildlore.core.MobRules;
import dev.rentefen.wildlore.net.WildloreNet;
import dev.rentefen.wildlore.registry.WildloreAttachments;
import dev.rentefen.wildlore.registry.WildloreItems;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.CreativeModeTabs;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.neoforge.client.gui.ConfigurationScreen;
import net.neoforged.neoforge.client.gui.IConfigScreenFactory;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;

@Mod(Wildlore.MODID)
public class Wildlore {
	public static final String MODID = "wildlore";

	/**
	 * Builds an id in this mod's namespace, so rl("x") yields wildlore:x.
	 */
	public static ResourceLocation rl(String path) {
		return ResourceLocation.fromNamespaceAndPath(MODID, path);
	}

	public Wildlore(IEventBus modBus, ModContainer container) {
		WildloreItems.ITEMS.register(modBus);
		WildloreAttachments.ATTACHMENTS.register(modBus);
		container.registerConfig(ModConfig.Type.SERVER, WildloreConfig.SERVER_SPEC);
		container.registerConfig(ModConfig.Type.CLIENT, WildloreConfig.CLIENT_SPEC);
		modBus.addListener(WildloreNet::register);
		modBus.addListener(this::onCreativeTabs);
		// Loading fires on the first read of a config and Reloading fires when the file changes,
		// so both are needed for cached values to follow the file.
		modBus.addListener((ModConfigEvent.Loading e) -> onConfigChanged());
		modBus.addListener((ModConfigEvent.Reloading e) -> onConfigChanged());
		if (FMLEnvironment.dist == Dist.CLIENT) {
			container.registerExtensionPoint(IConfigScreenFactory.class, ConfigurationScreen::new);
		}
	}

	private void onCreativeTabs(BuildCreativeModeTabContentsEvent event) {
		if (event.getTabKey() == CreativeModeTabs.TOOLS_AND_UTILITIES) {
			event.accept(WildloreItems.FIELD_JOURNAL.get());
		}
	}

	private void onConfigChanged() {
		WildloreConfig.invalidateCaches();
		MobRules.invalidateCaches();
	}
}

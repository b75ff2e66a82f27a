package com.jalnoren.debug.command;

/**
 * Description : 空行
 */
public class BlankCommand extends BaseCommand {
}

/*
 * Pairs one encoded item payload with a quantity of that item.
 */
package dev.selsalia.bridge;

record Aggregate(ItemPayloadCodec.Payload payload, int quantity) {}
